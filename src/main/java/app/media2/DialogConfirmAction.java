/*
 * A two-argument callback that calls AttachmentMenuKt.LocationRow with the captured title,
 * subtitle, dismissable flag and onConfirm, passing its first argument through as a q_2.
 */
package app.media2;

import kotlin.jvm.functions.Function0;
import kotlin.jvm.functions.Function2;
import u2.q_2;
import androidx.compose.runtime.RecomposeScopeImplKt;

public final class DialogConfirmAction implements Function2 {
    public final String title;
    public final String subtitle;
    public final boolean dismissable;
    public final Function0 onConfirm;
    public final int changedBits;

    public DialogConfirmAction(String title, String subtitle, boolean dismissable, Function0 onConfirm, int changedBits) {
        this.title = title;
        this.subtitle = subtitle;
        this.dismissable = dismissable;
        this.onConfirm = onConfirm;
        this.changedBits = changedBits;
    }

    @Override
    public final Object invoke(Object composerObj, Object changedObj) {
        q_2 composer = (q_2) composerObj;
        ((Integer) changedObj).getClass();
        // Flags come from changedBits with the lowest bit set, run through updateChangedFlags. The
        // second argument must be a non-null Integer, or the cast above throws.
        int changed = RecomposeScopeImplKt.updateChangedFlags(changedBits | 1);
        AttachmentMenuKt.LocationRow(title, subtitle, dismissable, onConfirm, composer, changed);
        return kotlin.Unit.INSTANCE;
    }
}
