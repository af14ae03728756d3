/*
 * One two-argument callback class that serves two targets, with each constructor fixing kind.
 * Invoke casts the shared target and source fields back to the types that constructor accepted.
 * Kind 0 calls AttachmentMenuKt.ModalSheet and kind 1 calls PickerUiKt.TabItem, both with changed
 * flags built from 1 alone.
 */
package app.media2;

import kotlin.jvm.functions.Function0;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.functions.Function2;
import androidx.compose.ui.Modifier;
import u2.q_2;
import androidx.compose.runtime.RecomposeScopeImplKt;
import kotlin.Unit;

public final class DeferredMediaAction implements Function2 {
    public final int kind;
    public final boolean enabled;
    /**
     * Holds a Function1 when kind is 0 and a TabSpec when kind is 1, and source likewise holds a
     * Function2 or a Modifier.
     */
    public final Object target;
    public final Function0 onDone;
    public final boolean reversed;
    public final Object source;

    public DeferredMediaAction(boolean enabled, TabSpec target, Function0 onDone, boolean reversed, Modifier source, int i) {
        this.kind = 1;
        this.enabled = enabled;
        this.target = target;
        this.onDone = onDone;
        this.reversed = reversed;
        this.source = source;
    }

    /**
     * This constructor takes reversed second and onDone third, a different order from the TabSpec
     * constructor.
     */
    public DeferredMediaAction(boolean enabled, boolean reversed, Function0 onDone, Function1 target, Function2 source, int i) {
        this.kind = 0;
        this.enabled = enabled;
        this.reversed = reversed;
        this.onDone = onDone;
        this.target = target;
        this.source = source;
    }

    @Override
    public final Object invoke(Object composerObj, Object changedObj) {
        // Any kind other than 0 takes the TabItem path, so the casts there rely on the TabSpec
        // constructor having been used.
        switch (this.kind) {
            case 0:
                Function1 target = (Function1) this.target;
                Function2 source = (Function2) this.source;
                q_2 composer = (q_2) composerObj;
                ((Integer) changedObj).getClass();
                int changed = RecomposeScopeImplKt.updateChangedFlags(1);
                AttachmentMenuKt.ModalSheet(enabled, reversed, onDone, target, source, composer, changed);
                return Unit.INSTANCE;
            default:
                TabSpec target2 = (TabSpec) this.target;
                Modifier source2 = (Modifier) this.source;
                q_2 composer2 = (q_2) composerObj;
                ((Integer) changedObj).getClass();
                int changed2 = RecomposeScopeImplKt.updateChangedFlags(1);
                PickerUiKt.TabItem(enabled, target2, onDone, reversed, source2, composer2, changed2);
                return Unit.INSTANCE;
        }
    }
}
