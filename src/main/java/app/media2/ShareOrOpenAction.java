/*
 * Mode 0 shares the captured text as a plain-text SEND intent through a system chooser titled
 * Sharebox. Any other mode treats the text as a URI and opens it with a VIEW intent.
 */
package app.media2;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import kotlin.Unit;
import kotlin.jvm.functions.Function0;
import kotlin.ResultKt;

public final class ShareOrOpenAction implements Function0 {
    public final int $mode;
    public final Context $context;
    public final String $text;

    public ShareOrOpenAction(int i, Context context, String str) {
        this.$mode = i;
        this.$context = context;
        this.$text = str;
    }

    @Override // kotlin.jvm.functions.Function0
    public final Object invoke() {
        switch (this.$mode) {
            case 0:
                Intent intent = new Intent("android.intent.action.SEND");
                intent.setType("text/plain");
                intent.putExtra("android.intent.extra.TEXT", this.$text);
                // This launch has no try block, so an exception from startActivity reaches the
                // caller.
                this.$context.startActivity(Intent.createChooser(intent, "Sharebox"));
                return Unit.INSTANCE;
            default:
                Context context = this.$context;
                try {
                    // Any throwable, such as when no activity handles the URI, is caught and
                    // dropped, so the action still returns Unit.
                    context.startActivity(new Intent("android.intent.action.VIEW", Uri.parse(this.$text)));
                } catch (Throwable th) {
                    ResultKt.createFailure(th);
                }
                return Unit.INSTANCE;
        }
    }
}
