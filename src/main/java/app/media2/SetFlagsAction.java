/*
 * Resets four UI states from a no-argument callback. With switching_field 0, it sets visibleState
 * and labelState to false and writes false to flagState and enabledState through
 * AccountScreenKt.writeBoolean. Any other value sets visibleState to true and the other three
 * states to an empty string.
 */
package app.media2;

import app.actions.AccountScreenKt;
import kotlin.jvm.functions.Function0;
import androidx.compose.runtime.MutableState;
import kotlin.Unit;

public final class SetFlagsAction implements Function0 {
    public final int switching_field;
    public final MutableState visibleState;
    public final MutableState flagState;
    public final MutableState labelState;
    public final MutableState enabledState;

    @Override
    public final Object invoke() {
        Unit unit;
        switch (this.switching_field) {
            default: {
                this.visibleState.setValue(true);
                this.labelState.setValue("");
                this.flagState.setValue("");
                this.enabledState.setValue("");
                unit = Unit.INSTANCE;
                return unit;
            }
            // Case 0 falls out of the switch into the reset-to-false block below.
            case 0: 
        }
        this.visibleState.setValue(false);
        this.labelState.setValue(false);
        AccountScreenKt.writeBoolean(this.flagState, false);
        AccountScreenKt.writeBoolean(this.enabledState, false);
        unit = Unit.INSTANCE;
        return unit;
    }

    /**
     * The second state becomes labelState and the third becomes flagState, which is the reverse of
     * their declaration order.
     */
    public SetFlagsAction(MutableState mutableState, MutableState mutableState2, MutableState mutableState3, MutableState mutableState4, int i) {
        this.switching_field = i;
        this.visibleState = mutableState;
        this.labelState = mutableState2;
        this.flagState = mutableState3;
        this.enabledState = mutableState4;
    }
}
