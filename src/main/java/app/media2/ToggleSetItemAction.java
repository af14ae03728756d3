/*
 * No-argument action that updates a MutableState holding a Set, using the captured user's id and a
 * checked flag fixed at construction.
 */
package app.media2;

import java.util.Set;
import app.chat2.User;

public final class ToggleSetItemAction implements kotlin.jvm.functions.Function0 {
    public final boolean checked;
    public final User user;
    public final androidx.compose.runtime.MutableState selection;

    public ToggleSetItemAction(boolean checked, User user, androidx.compose.runtime.MutableState selection) {
        this.checked = checked;
        this.user = user;
        this.selection = selection;
    }

    @Override
    public final Object invoke() {
        String id = this.user.getId();
        boolean checked = this.checked;
        androidx.compose.runtime.MutableState state = this.selection;
        // checked, fixed when the action was built, picks zc.d0_2.V over zc.d0_2.Y. Both receive
        // the current Set and the id, and the result replaces the state's value. A non-Set value
        // in the state throws ClassCastException.
        state.setValue(checked ? zc.d0_2.V((Set) state.getValue(), id) : zc.d0_2.Y((Set) state.getValue(), id));
        return kotlin.Unit.INSTANCE;
    }
}
