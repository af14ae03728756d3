/*
 * Pointer input handler that passes the scope and a variant-1 StateLambda, built on the two shared
 * states, to z1.b2_2.d.
 */
package app.media2;

import androidx.compose.ui.input.pointer.PointerInputEventHandler;

public final class PointerDragHandler implements PointerInputEventHandler {
    public final androidx.compose.runtime.MutableState state;
    public final androidx.compose.runtime.MutableState dragOffset;

    public PointerDragHandler(androidx.compose.runtime.MutableState state, androidx.compose.runtime.MutableState dragOffset) {
        super();
        this.state = state;
        this.dragOffset = dragOffset;
    }

    @Override
    public final Object invoke(androidx.compose.ui.input.pointer.PointerInputScope scope, kotlin.coroutines.Continuation continuation) {
        // The StateLambda is created anew on each invoke, but it wraps the same two MutableState
        // objects every time.
        Object invokeSuspend = z1.b2_2.d(scope, new StateLambda(this.state, this.dragOffset, 1), null, null, continuation, 14);
        // Follows the Kotlin suspend convention: if the call suspended, the COROUTINE_SUSPENDED
        // marker is passed up so the caller resumes later; otherwise the handler completes with
        // Unit.
        if (invokeSuspend == kotlin.coroutines.intrinsics.CoroutineSingletons.COROUTINE_SUSPENDED) {
            return invokeSuspend;
        }
        return kotlin.Unit.INSTANCE;
    }
}
