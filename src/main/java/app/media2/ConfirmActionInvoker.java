/*
 * A two-argument callback that re-invokes CallIconButton.INSTANCE.ActionButton with the captured
 * kind, label, click handler, enabled flag and extra value, passing its first argument through as
 * a q_2.
 */
package app.media2;

import kotlin.jvm.functions.Function0;
import kotlin.jvm.functions.Function2;
import u2.q_2;
import androidx.compose.runtime.RecomposeScopeImplKt;
import kotlin.Unit;

public final class ConfirmActionInvoker implements Function2 {
    public final int kind;
    public final String label;
    public final Function0 onClick;
    public final boolean enabled;
    public final int changedBits;
    public final int extra;

    public ConfirmActionInvoker(int kind, String label, Function0 onClick, boolean enabled, int changedBits, int extra) {
        this.kind = kind;
        this.label = label;
        this.onClick = onClick;
        this.enabled = enabled;
        this.changedBits = changedBits;
        this.extra = extra;
    }

    @Override
    public final Object invoke(Object composerObj, Object changedObj) {
        q_2 composer = (q_2) composerObj;
        ((Integer) changedObj).getClass();
        // The second argument is only cast to Integer, so a null or non-Integer value throws. The
        // flags passed on come from changedBits with its lowest bit set, run through
        // updateChangedFlags.
        int changed = RecomposeScopeImplKt.updateChangedFlags(changedBits | 1);
        CallIconButton.INSTANCE.ActionButton(kind, label, onClick, enabled, composer, changed, extra);
        return Unit.INSTANCE;
    }
}
