/*
 * When invoked, sets one MutableState to the captured Message and then clears another to null;
 * both mode branches make the same two writes in the same order.
 */
package app.media2;

import app.chat2.Message;
import androidx.compose.runtime.MutableState;
import kotlin.Unit;
import kotlin.jvm.functions.Function0;

public final class ResetStateAction implements Function0 {
    public final MutableState $onCreateSignalingLogger;
    public final MutableState $onStartCall;
    public final int $this_enableEdgeToEdge;
    public final Message $value;

    /**
     * The mode int is stored, but it only selects between identical branches.
     */
    public ResetStateAction(Message message, MutableState mutableState, MutableState mutableState2, int i) {
        this.$this_enableEdgeToEdge = i;
        this.$value = message;
        this.$onCreateSignalingLogger = mutableState;
        this.$onStartCall = mutableState2;
    }

    @Override // kotlin.jvm.functions.Function0
    public final Object invoke() {
        switch (this.$this_enableEdgeToEdge) {
            case 0:
                // The message is written before the second state is cleared, so after invoke the
                // first holds $value and the second holds null.
                this.$onCreateSignalingLogger.setValue(this.$value);
                this.$onStartCall.setValue(null);
                break;
            default:
                this.$onCreateSignalingLogger.setValue(this.$value);
                this.$onStartCall.setValue(null);
                break;
        }
        return Unit.INSTANCE;
    }
}
