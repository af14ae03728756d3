/*
 * A no-argument action that writes one fixed value into a captured MutableState, chosen by kind
 * among 29 numbered cases and a default. Most kinds store null, Boolean.TRUE or Boolean.FALSE.
 * Kind 24 stores an empty string, and kinds 4, 5 and 28 invert the current Boolean. Kinds 10 and
 * 11 write through AccountScreenKt.writeBoolean instead of setValue. The state's value type must
 * suit the kind, since nothing here checks it.
 */
package app.actions;

public final class FlagSetterAction implements kotlin.jvm.functions.Function0 {
    public final androidx.compose.runtime.MutableState state;
    public final int kind;

    /**
     * kind is not validated: negatives and values above 28 fall to the default branch and set the
     * state to null.
     */
    public FlagSetterAction(int kind, androidx.compose.runtime.MutableState state) {
        this.kind = kind;
        this.state = state;
    }

    @Override
    public final Object invoke() {
        switch (this.kind) {
            case 0:
                this.state.setValue(null);
                break;
            case 1:
                this.state.setValue(Boolean.FALSE);
                break;
            case 2:
                this.state.setValue(null);
                break;
            case 3:
                this.state.setValue(Boolean.TRUE);
                break;
            case 4:
                androidx.compose.runtime.MutableState mutableState = this.state;
                // Reads and then writes, so the value must be a non-null Boolean; a null value
                // throws a NullPointerException on unboxing. For example, TRUE becomes FALSE.
                mutableState.setValue(!((Boolean) mutableState.getValue()).booleanValue());
                break;
            case 5:
                androidx.compose.runtime.MutableState mutableState2 = this.state;
                mutableState2.setValue(!((Boolean) mutableState2.getValue()).booleanValue());
                break;
            case 6:
                this.state.setValue(null);
                break;
            case 7:
                this.state.setValue(Boolean.FALSE);
                break;
            case 8:
                this.state.setValue(Boolean.TRUE);
                break;
            case 9:
                this.state.setValue(Boolean.TRUE);
                break;
            case 10:
                // Kinds 10 and 11 go through writeBoolean, with true and false, rather than
                // calling setValue directly.
                AccountScreenKt.writeBoolean(this.state, true);
                break;
            case 11:
                AccountScreenKt.writeBoolean(this.state, false);
                break;
            case 12:
                this.state.setValue(Boolean.FALSE);
                break;
            case 13:
                this.state.setValue(Boolean.TRUE);
                break;
            case 14:
                this.state.setValue(null);
                break;
            case 15:
                this.state.setValue(null);
                break;
            case 16:
                this.state.setValue(null);
                break;
            case 17:
                this.state.setValue(Boolean.FALSE);
                break;
            case 18:
                this.state.setValue(Boolean.TRUE);
                break;
            case 19:
                this.state.setValue(Boolean.TRUE);
                break;
            case 20:
                this.state.setValue(Boolean.TRUE);
                break;
            case 21:
                this.state.setValue(Boolean.FALSE);
                break;
            case 22:
                this.state.setValue(Boolean.FALSE);
                break;
            case 23:
                this.state.setValue(null);
                break;
            case 24:
                // Kind 24 is the only case that stores a string rather than a Boolean or null.
                this.state.setValue("");
                break;
            case 25:
                this.state.setValue(Boolean.FALSE);
                break;
            case 26:
                this.state.setValue(Boolean.FALSE);
                break;
            case 27:
                this.state.setValue(null);
                break;
            case 28:
                androidx.compose.runtime.MutableState mutableState3 = this.state;
                // Kind 28 toggles like kinds 4 and 5, with the same non-null Boolean precondition.
                mutableState3.setValue(!((Boolean) mutableState3.getValue()).booleanValue());
                break;
            default:
                // Default: same effect as kind 0, setting null.
                this.state.setValue(null);
                break;
        }
        return kotlin.Unit.INSTANCE;
    }
}
