/*
 * Wraps an action so that invoking it first writes false into a captured MutableState through
 * AccountScreenKt.writeBoolean, then runs the wrapped Function0 and returns Unit. Because the
 * write comes first, the wrapped action already sees the flag as false. If that action throws, the
 * flag stays cleared.
 */
package app.actions;

import kotlin.jvm.functions.Function0;
import androidx.compose.runtime.MutableState;
import kotlin.Unit;

/*
 * Clears the captured state flag, then runs the wrapped action.
 */
public final class ChainedAction implements Function0 {
    /**
     * Stored and switched on, but every branch runs the same two steps, so no value of kind
     * changes the result.
     */
    public final int kind;
    public final Function0 action;
    public final MutableState stateField;

    /**
     * Parameter order is action, state, kind. This differs from the sibling actions that take kind
     * first, so keep call sites in this order.
     */
    public ChainedAction(Function0 action, MutableState stateField, int kind) {
        this.kind = kind;
        this.action = action;
        this.stateField = stateField;
    }

    @Override
    public final Object invoke() {
        // Kinds 0 to 3 clear the flag through AccountScreenKt.writeBoolean. Kind 4 and any other
        // value clear it the same way (the first commit named that AttachmentMenuKt.clearFlag2).
        switch (kind) {
            case 0:
                AccountScreenKt.writeBoolean(stateField, false);
                action.invoke();
                return Unit.INSTANCE;
            case 1:
                AccountScreenKt.writeBoolean(stateField, false);
                action.invoke();
                return Unit.INSTANCE;
            case 2:
                AccountScreenKt.writeBoolean(stateField, false);
                action.invoke();
                return Unit.INSTANCE;
            case 3:
                AccountScreenKt.writeBoolean(stateField, false);
                action.invoke();
                return Unit.INSTANCE;
            case 4:
                AccountScreenKt.writeBoolean(stateField, false);
                action.invoke();
                return Unit.INSTANCE;
            case 5:
                AccountScreenKt.writeBoolean(stateField, false);
                action.invoke();
                return Unit.INSTANCE;
            case 6:
                AccountScreenKt.writeBoolean(stateField, false);
                action.invoke();
                return Unit.INSTANCE;
            case 7:
                AccountScreenKt.writeBoolean(stateField, false);
                action.invoke();
                return Unit.INSTANCE;
            default:
                AccountScreenKt.writeBoolean(stateField, false);
                action.invoke();
                return Unit.INSTANCE;
        }
    }
}
