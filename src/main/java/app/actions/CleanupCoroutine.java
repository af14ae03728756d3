/*
 * A two-kind coroutine body holding a keyboard controller, a focus requester and a cleanup flag.
 * Kind 0 requests focus on the requester and then shows the keyboard when the flag is set. Kind 1
 * does no work beyond passing the resume result to ja.b_2.M. invoke builds a fresh copy through
 * create and runs it at once, so each call starts from the captured fields rather than from an
 * earlier run.
 */
package app.actions;

import kotlinx.coroutines.CoroutineScope;

public final class CleanupCoroutine extends kotlin.coroutines.jvm.internal.SuspendLambda implements kotlin.jvm.functions.Function2<Object, Object, Object> {
    /**
     * May be null; kind 0 then still requests focus but skips showing the keyboard.
     */
    public final androidx.compose.ui.platform.SoftwareKeyboardController handle;
    public final androidx.compose.ui.focus.FocusRequester resources;
    /**
     * Read only by kind 0; when false, that kind neither requests focus nor shows the keyboard.
     */
    public final boolean cleanup;
    public final int kind;

    public CleanupCoroutine(int kind, kotlin.coroutines.Continuation continuation, androidx.compose.ui.platform.SoftwareKeyboardController handle, androidx.compose.ui.focus.FocusRequester resources, boolean cleanup) {
        super(2, continuation);
        this.kind = kind;
        this.handle = handle;
        this.resources = resources;
        this.cleanup = cleanup;
    }

    @Override
    public final kotlin.coroutines.Continuation create(Object value, kotlin.coroutines.Continuation continuation) {
        switch (this.kind) {
            case 0:
                return new CleanupCoroutine(0, continuation, this.handle, this.resources, this.cleanup);
            default:
                return new CleanupCoroutine(1, continuation, this.handle, this.resources, this.cleanup);
        }
    }

    @Override
    public final Object invoke(Object scope, Object continuation) {
        switch (this.kind) {
            case 0:
                CleanupCoroutine cleanupCoroutine = (CleanupCoroutine) create((CoroutineScope) scope, (kotlin.coroutines.Continuation) continuation);
                kotlin.Unit unit = kotlin.Unit.INSTANCE;
                // invokeSuspend has no suspension point here, so the work finishes inside this
                // call and Unit is returned directly.
                cleanupCoroutine.invokeSuspend(unit);
                return unit;
            default:
                CleanupCoroutine cleanupCoroutine2 = (CleanupCoroutine) create((CoroutineScope) scope, (kotlin.coroutines.Continuation) continuation);
                kotlin.Unit unit2 = kotlin.Unit.INSTANCE;
                cleanupCoroutine2.invokeSuspend(unit2);
                return unit2;
        }
    }

    @Override
    public final Object invokeSuspend(Object result) {
        switch (this.kind) {
            case 0:
                kotlin.coroutines.intrinsics.CoroutineSingletons coroutineSingletons = kotlin.coroutines.intrinsics.CoroutineSingletons.COROUTINE_SUSPENDED;
                ja.b_2.M(result);
                if (this.cleanup) {
                    // Focus is requested first and the keyboard is shown only afterwards; if
                    // requestFocus throws, show is never reached.
                    FocusRequests.requestFocus(this.resources);
                    androidx.compose.ui.platform.SoftwareKeyboardController handle = this.handle;
                    if (handle != null) {
                        handle.show();
                    }
                }
                return kotlin.Unit.INSTANCE;
            default:
                kotlin.coroutines.intrinsics.CoroutineSingletons coroutineSingletons2 = kotlin.coroutines.intrinsics.CoroutineSingletons.COROUTINE_SUSPENDED;
                ja.b_2.M(result);
                return kotlin.Unit.INSTANCE;
        }
    }
}
