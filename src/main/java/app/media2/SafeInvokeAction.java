/*
 * Click action that opens the captured string as a URI through the Compose UriHandler. Any failure
 * is discarded, so invoking it never throws.
 */
package app.media2;

import androidx.compose.ui.platform.UriHandler;

import kotlin.jvm.functions.Function0;

import kotlin.Unit;

import kotlin.ResultKt;

public final class SafeInvokeAction implements Function0 {
    public final int kind;
    public final UriHandler handler;
    public final String argument;

    public SafeInvokeAction(UriHandler localHandler, String str, int i) {
        this.kind = i;
        this.handler = localHandler;
        this.argument = str;
    }

    @Override
    public final Object invoke() {
        switch (this.kind) {
            // Both kinds run identical code.
            case 0:
                try {
                    this.handler.openUri(this.argument);
                } catch (Throwable th) {
                    // createFailure wraps the Throwable and its result is dropped, so the error is
                    // discarded and the action still returns Unit.
                    ResultKt.createFailure(th);
                }
                return Unit.INSTANCE;
            default:
                try {
                    this.handler.openUri(this.argument);
                } catch (Throwable th2) {
                    ResultKt.createFailure(th2);
                }
                return Unit.INSTANCE;
        }
    }
}
