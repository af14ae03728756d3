/*
 * Pointer input handler that creates a fresh a4.e_2 on each invocation. It passes that object,
 * together with the captured states, density, scope and geometry, to four callback objects, and
 * hands those callbacks and the pointer scope to z1.x_2.c. Its result is returned as a suspend
 * result.
 */
package app.media2;

import androidx.compose.ui.input.pointer.PointerInputEventHandler;
import androidx.compose.ui.input.pointer.PointerInputScope;
import app.chat.DeferredAction;
import app.action.MultiActionCallback;
import app.actions.ContentLambda2;
import kotlin.Unit;
import kotlin.coroutines.Continuation;
import kotlin.coroutines.intrinsics.CoroutineSingletons;
import kotlinx.coroutines.CoroutineScope;

public final class PointerGestureHandler implements PointerInputEventHandler {
    public final androidx.compose.runtime.MutableState dragState;
    public final androidx.compose.ui.unit.Density gestureConfig;
    public final CoroutineScope scope;
    public final CallVideoPipGeometry callbacks;
    public final androidx.compose.runtime.MutableState pipState;

    public PointerGestureHandler(final androidx.compose.runtime.MutableState dragState, final androidx.compose.ui.unit.Density gestureConfig, final CoroutineScope scope, final CallVideoPipGeometry callbacks, final androidx.compose.runtime.MutableState pipState) {
        this.dragState = dragState;
        this.gestureConfig = gestureConfig;
        this.scope = scope;
        this.callbacks = callbacks;
        this.pipState = pipState;
    }

    @Override
    public final Object invoke(final PointerInputScope pointerScope, final Continuation continuation) {
        // Created inside invoke, so each run of the handler gets its own instance rather than one
        // left from an earlier run.
        final a4.e_2 density = new a4.e_2();
        // All four callbacks receive this same instance, and dragState is shared by three of them.
        final Object c = z1.x_2.c(pointerScope, new MultiActionCallback(21, density, this.dragState), new DeferredAction(density, this.gestureConfig, this.scope, this.callbacks, this.pipState, this.dragState, 2), new ClickHandler(1, density, this.dragState), new ContentLambda2(density, this.callbacks, this.pipState, 4), continuation);
        // If z1.x_2.c suspended, the COROUTINE_SUSPENDED marker must be returned as is so that the
        // coroutine can resume later; only a completed call maps to Unit.
        if (c == CoroutineSingletons.COROUTINE_SUSPENDED) {
            return c;
        }
        return Unit.INSTANCE;
    }
}
