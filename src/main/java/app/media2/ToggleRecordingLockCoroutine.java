/*
 * A suspend lambda with two bodies chosen by the constructor, each of which finishes in one step
 * without suspending. Variant 0 passes locked to a StateSetterAdapter and then sets one of two
 * status messages on the ChatViewModel, depending on locked. Variant 1 clears focus and hides the
 * software keyboard, but only when locked is true. source and target are typed Object so that both
 * variants can share fields, and create casts them back to rebuild the matching variant.
 */
package app.media2;

import kotlin.coroutines.Continuation;
import kotlin.coroutines.intrinsics.CoroutineSingletons;
import kotlin.coroutines.jvm.internal.SuspendLambda;
import kotlinx.coroutines.CoroutineScope;
import kotlin.jvm.functions.Function2;
import kotlin.Unit;

public final class ToggleRecordingLockCoroutine extends SuspendLambda implements Function2<Object, Object, Object> {
    public final int switching_field;
    /**
     * Holds a StateSetterAdapter in variant 0 and a FocusManager in variant 1.
     */
    public final Object source;
    public final boolean locked;
    /**
     * Holds a ChatViewModel in variant 0 and a SoftwareKeyboardController, which may be null, in
     * variant 1.
     */
    public final Object target;

    @Override
    public final Object invokeSuspend(Object object) {
        CoroutineSingletons coroutineSingletons;
        switch (this.switching_field) {
            case 0: {
                coroutineSingletons = CoroutineSingletons.COROUTINE_SUSPENDED;
                ja.b_2.M(object);
                ((StateSetterAdapter)this.source).invoke(this.locked);
                ChatViewModel chatViewModel = (ChatViewModel)this.target;
                boolean bl2 = this.locked;
                chatViewModel.setStatusMessage(bl2 ? "Kay\u0131t kilidi a\u00e7\u0131ld\u0131" : "Kay\u0131t kilidi kapat\u0131ld\u0131");
                return Unit.INSTANCE;
            }
        }
        coroutineSingletons = CoroutineSingletons.COROUTINE_SUSPENDED;
        ja.b_2.M(object);
        // When unlocking, nothing happens. When locking, clearFocus(false) clears focus without
        // forcing it.
        if (this.locked) {
            ((androidx.compose.ui.focus.FocusManager)this.source).clearFocus(false);
            androidx.compose.ui.platform.SoftwareKeyboardController controller = (androidx.compose.ui.platform.SoftwareKeyboardController)this.target;
            // A null controller skips the hide step, but focus has already been cleared.
            if (controller != null) {
                controller.hide();
            }
        }
        return Unit.INSTANCE;
    }

    public ToggleRecordingLockCoroutine(StateSetterAdapter stateSetterAdapter, boolean bl, ChatViewModel chatViewModel, Continuation continuation) {
        super(2, continuation);
        this.switching_field = 0;
        this.source = stateSetterAdapter;
        this.locked = bl;
        this.target = chatViewModel;
    }

    public ToggleRecordingLockCoroutine(boolean bl, androidx.compose.ui.focus.FocusManager focusSource, androidx.compose.ui.platform.SoftwareKeyboardController controller, Continuation continuation) {
        super(2, continuation);
        this.switching_field = 1;
        this.locked = bl;
        this.source = focusSource;
        this.target = controller;
    }

    @Override
    public final Continuation create(Object object, Continuation continuation) {
        // Copies the captured fields into a new instance bound to the given continuation and
        // ignores the first argument. Each constructor fixes its own switching_field, so the
        // variant is kept.
        switch (this.switching_field) {
            case 0: {
                boolean bl = this.locked;
                StateSetterAdapter stateSetterAdapter = (StateSetterAdapter)this.source;
                ChatViewModel chatViewModel = (ChatViewModel)this.target;
                return new ToggleRecordingLockCoroutine(stateSetterAdapter, bl, chatViewModel, continuation);
            }
        }
        androidx.compose.ui.focus.FocusManager focusSource = (androidx.compose.ui.focus.FocusManager)this.source;
        androidx.compose.ui.platform.SoftwareKeyboardController controller = (androidx.compose.ui.platform.SoftwareKeyboardController)this.target;
        boolean bl = this.locked;
        return new ToggleRecordingLockCoroutine(bl, focusSource, controller, continuation);
    }

    @Override
    public final Object invoke(Object object, Object object2) {
        // Both branches build a new instance and run its body once with Unit. The first argument
        // must be a CoroutineScope, or the cast throws.
        switch (this.switching_field) {
            default: {
                ((ToggleRecordingLockCoroutine)this.create((CoroutineScope)object, (Continuation)object2)).invokeSuspend(Unit.INSTANCE);
                return Unit.INSTANCE;
            }
            case 0: 
        }
        ((ToggleRecordingLockCoroutine)this.create((CoroutineScope)object, (Continuation)object2)).invokeSuspend(Unit.INSTANCE);
        return Unit.INSTANCE;
    }
}
