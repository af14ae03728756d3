/*
 * Zero-argument callback that calls AttachmentMenuKt.launchCapture with the captured view model,
 * hide callback and state holders, then sets the onRelease state to false through setBoolState.
 * The two branches differ only in launchCapture's final boolean, and invoke always returns Unit.
 */
package app.media2;

import kotlin.Unit;
import kotlin.jvm.functions.Function0;

public final class OverlayAction implements Function0 {
    public final int variant;
    public final ChatViewModel viewModel;
    public final kotlin.jvm.functions.Function1 onHide;
    public final androidx.compose.runtime.MutableState state;
    public final LatestIdTracker modifier;
    public final androidx.compose.runtime.MutableState onClick;
    public final androidx.compose.runtime.MutableState onDrag;
    public final androidx.compose.runtime.MutableState onLongPress;
    public final androidx.compose.runtime.MutableState onRelease;

    /**
     * The parameter order differs from the field order: modifier, a LatestIdTracker, comes fourth
     * here and is assigned last, and launchCapture receives it in that fourth position again.
     */
    public OverlayAction(final ChatViewModel viewModel, final kotlin.jvm.functions.Function1 onHide, final androidx.compose.runtime.MutableState state, final LatestIdTracker modifier, final androidx.compose.runtime.MutableState onClick, final androidx.compose.runtime.MutableState onDrag, final androidx.compose.runtime.MutableState onLongPress, final androidx.compose.runtime.MutableState onRelease, final int variant) {
        this.variant = variant;
        this.viewModel = viewModel;
        this.onHide = onHide;
        this.state = state;
        this.onClick = onClick;
        this.onDrag = onDrag;
        this.onLongPress = onLongPress;
        this.onRelease = onRelease;
        this.modifier = modifier;
    }

    @Override
    public final Object invoke() {
        switch (this.variant) {
            default: {
                // Any variant other than 0 passes false here; variant 0 passes true.
                AttachmentMenuKt.launchCapture(this.viewModel, this.onHide, this.state, this.modifier, this.onClick, this.onDrag, this.onLongPress, false);
                // onRelease is cleared only after launchCapture has returned, in both branches.
                AttachmentMenuKt.setBoolState(this.onRelease, false);
                break;
            }
            case 0: {
                AttachmentMenuKt.launchCapture(this.viewModel, this.onHide, this.state, this.modifier, this.onClick, this.onDrag, this.onLongPress, true);
                AttachmentMenuKt.setBoolState(this.onRelease, false);
                break;
            }
        }
        return Unit.INSTANCE;
    }
}
