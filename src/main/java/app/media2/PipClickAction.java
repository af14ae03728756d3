/*
 * Click callback that asks the view model to launch a ConversationAction for the captured call
 * target and mode, paired with a ConversationCallback that receives the target, view model and
 * onDone state. Variant 0 builds the action with 0 and uses the callback's three-argument
 * constructor. Other variants build it with 1 and use the four-argument constructor ending in 2,
 * with target and view model in swapped positions.
 */
package app.media2;

import app.chat2.CallMode;
import app.chat2.CallTarget;
import kotlin.Unit;
import kotlin.jvm.functions.Function0;

public final class PipClickAction implements Function0 {
    public final int variant;
    public final ChatViewModel viewModel;
    public final CallTarget callState;
    public final CallMode mode;
    public final androidx.compose.runtime.MutableState onDone;

    /**
     * onDone is a MutableState handed on to the callback; invoke itself never reads or writes it.
     */
    public PipClickAction(final ChatViewModel viewModel, final CallTarget callState, final CallMode mode, final androidx.compose.runtime.MutableState onDone, final int variant) {
        this.variant = variant;
        this.viewModel = viewModel;
        this.callState = callState;
        this.mode = mode;
        this.onDone = onDone;
    }

    @Override
    public final Object invoke() {
        switch (this.variant) {
            default: {
                final ChatViewModel viewModel = this.viewModel;
                final CallTarget callState = this.callState;
                final CallMode mode = this.mode;
                final androidx.compose.runtime.MutableState onDone = this.onDone;
                viewModel.launchAction(new ConversationAction(callState, mode, 1), new ConversationCallback(callState, viewModel, onDone, 2));
                break;
            }
            case 0: {
                final ChatViewModel viewModel2 = this.viewModel;
                final CallTarget callState2 = this.callState;
                final CallMode mode2 = this.mode;
                final androidx.compose.runtime.MutableState onDone2 = this.onDone;
                viewModel2.launchAction(new ConversationAction(callState2, mode2, 0), new ConversationCallback(viewModel2, callState2, onDone2));
                break;
            }
        }
        return Unit.INSTANCE;
    }
}
