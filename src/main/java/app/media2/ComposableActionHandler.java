/*
 * Composable lambda that renders PickerUiKt.ConfirmDialog with the title, message, confirm label,
 * destructive flag and both callbacks captured at construction.
 */
package app.media2;

import kotlin.jvm.functions.Function0;
import kotlin.jvm.functions.Function2;

import u2.q_2;
import u2.x_2;

import kotlin.Unit;

public final class ComposableActionHandler implements Function2 {
    public final String title;
    public final String message;
    public final String confirmLabel;
    public final boolean isDestructive;
    public final Function0 onConfirm;
    public final Function0 onDismiss;
    public final int changed;

    public ComposableActionHandler(String str, String str2, String str3, boolean z, Function0 function0, Function0 function02, int i) {
        this.title = str;
        this.message = str2;
        this.confirmLabel = str3;
        this.isDestructive = z;
        this.onConfirm = function0;
        this.onDismiss = function02;
        this.changed = i;
    }

    @Override
    public final Object invoke(Object obj, Object obj2) {
        ((Integer) obj2).getClass();
        // ORs bit 0 into the captured changed flags before passing them through x_2.w; for
        // example, changed 6 becomes 7.
        PickerUiKt.ConfirmDialog(this.title, this.message, this.confirmLabel, this.isDestructive, this.onConfirm, this.onDismiss, (q_2) obj, x_2.w(this.changed | 1));
        return Unit.INSTANCE;
    }
}
