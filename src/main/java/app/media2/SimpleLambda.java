/*
 * Holds a selected index, a selection callback and three badge counts so that
 * PickerUiKt.CategoryTabs can be called again with a composer.
 */
package app.media2;

import kotlin.Unit;
import kotlin.jvm.functions.Function2;

/**
 * Re-invokes CategoryTabs with the captured values. The constructor's last int is dropped, and the
 * flags argument is always w(1).
 */
public final class SimpleLambda implements Function2 {
    public final int selected;
    public final kotlin.jvm.functions.Function1 onSelect;
    public final int chatBadge;
    public final int statusBadge;
    public final int callBadge;

    public SimpleLambda(final int selected, final kotlin.jvm.functions.Function1 onSelect, final int chatBadge, final int statusBadge, final int callBadge, final int n) {
        this.selected = selected;
        this.onSelect = onSelect;
        this.chatBadge = chatBadge;
        this.statusBadge = statusBadge;
        this.callBadge = callBadge;
    }

    @Override
    public final Object invoke(Object o, Object obj) {
        ((Integer) obj).intValue();
        // The Integer argument is unboxed, so a non-Integer throws ClassCastException, but its
        // value never reaches CategoryTabs.
        PickerUiKt.CategoryTabs(this.selected, this.onSelect, this.chatBadge, this.statusBadge, this.callBadge, (u2.q_2) o, u2.x_2.w(1));
        return Unit.INSTANCE;
    }
}
