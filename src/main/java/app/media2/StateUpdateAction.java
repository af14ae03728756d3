/*
 * A no-argument callback whose kind, from 0 to 28, picks one fixed write to a single Compose
 * state. The write can clear it to null, set TRUE or FALSE, flip a Boolean, or go through
 * AccountScreenKt.writeBoolean. Kinds that share an action behave identically, and any kind
 * outside 0 to 28 clears to null like the default.
 */
package app.media2;

import app.actions.AccountScreenKt;
import kotlin.jvm.functions.Function0;
import androidx.compose.runtime.MutableState;
import kotlin.Unit;

public final class StateUpdateAction implements Function0 {
    public final int kind;
    public final MutableState state;

    public StateUpdateAction(int kind, MutableState state) {
        this.kind = kind;
        this.state = state;
    }

    @Override
    public final Object invoke() {
        // kind is fixed at construction, so each instance always performs the same write.
        int kind = this.kind;
        Unit unit = Unit.INSTANCE;
        MutableState state = this.state;
        switch (kind) {
            case 0:
                // Kinds 0, 2, 7, 10, 22 and the default store null rather than FALSE. A later
                // toggle kind on the same state would then throw on unboxing.
                state.setValue(null);
                return unit;
            case 1:
                // Kinds 1, 6, 14 and 16 read the current value as a Boolean and store its
                // opposite, turning TRUE into FALSE. The state must hold a non-null Boolean, or
                // the unboxing throws.
                state.setValue(!((Boolean) state.getValue()).booleanValue());
                return unit;
            case 2:
                state.setValue(null);
                return unit;
            case 3:
                // FALSE is written by kinds 3, 4, 5, 12, 17, 21, 23 to 26 and 28.
                state.setValue(Boolean.FALSE);
                return unit;
            case 4:
                state.setValue(Boolean.FALSE);
                return unit;
            case 5:
                state.setValue(Boolean.FALSE);
                return unit;
            case 6:
                state.setValue(!((Boolean) state.getValue()).booleanValue());
                return unit;
            case 7:
                state.setValue(null);
                return unit;
            case 8:
                // Kinds 8, 13 and 27 write through AccountScreenKt.writeBoolean instead of calling
                // setValue directly, so the value stored depends on that helper.
                AccountScreenKt.writeBoolean(state, false);
                return unit;
            case 9:
                // TRUE is written by kinds 9, 11, 15 and 18 to 20.
                state.setValue(Boolean.TRUE);
                return unit;
            case 10:
                state.setValue(null);
                return unit;
            case 11:
                state.setValue(Boolean.TRUE);
                return unit;
            case 12:
                state.setValue(Boolean.FALSE);
                return unit;
            case 13:
                // Kind 13 is the only one that passes true to writeBoolean, while kinds 8 and 27
                // pass false.
                AccountScreenKt.writeBoolean(state, true);
                return unit;
            case 14:
                state.setValue(!((Boolean) state.getValue()).booleanValue());
                return unit;
            case 15:
                GroupMemberAction first = GroupMemberAction.Promote;
                GroupMemberAction second = GroupMemberAction.Promote;
                state.setValue(Boolean.TRUE);
                return unit;
            case 16:
                state.setValue(!((Boolean) state.getValue()).booleanValue());
                return unit;
            case 17:
                state.setValue(Boolean.FALSE);
                return unit;
            case 18:
                state.setValue(Boolean.TRUE);
                return unit;
            case 19:
                state.setValue(Boolean.TRUE);
                return unit;
            case 20:
                state.setValue(Boolean.TRUE);
                return unit;
            case 21:
                state.setValue(Boolean.FALSE);
                return unit;
            case 22:
                state.setValue(null);
                return unit;
            case 23:
                state.setValue(Boolean.FALSE);
                return unit;
            case 24:
                state.setValue(Boolean.FALSE);
                return unit;
            case 25:
                state.setValue(Boolean.FALSE);
                return unit;
            case 26:
                state.setValue(Boolean.FALSE);
                return unit;
            case 27:
                AccountScreenKt.writeBoolean(state, false);
                return unit;
            case 28:
                state.setValue(Boolean.FALSE);
                return unit;
            default:
                state.setValue(null);
                return unit;
        }
    }
}
