/*
 * Captures every argument of CameraContentKt.CameraContent so that the call can be replayed later
 * as a Function2 taking a composer and an Integer.
 */
package app.media2;

import app.call4.CallMediaManager;
import java.util.List;
import kotlin.Unit;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.functions.Function2;

/**
 * Re-invokes CameraContent (the group call grid) with the captured list, modifier, flags and callback. Both variants
 * behave the same.
 */
public final class ListLambda implements Function2 {
    public final int variant;
    public final CallMediaManager items;
    public final List itemList;
    public final androidx.compose.ui.Modifier modifier;
    public final boolean enabled;
    public final Function0 onClick;
    public final boolean selected;
    public final int flags;

    /**
     * Parameters follow CameraContent's own order, with flags and variant last; variant is kept
     * only as a field.
     */
    public ListLambda(final CallMediaManager items, final List itemList, final androidx.compose.ui.Modifier modifier, final boolean enabled, final Function0 onClick, final boolean selected, final int flags, final int variant) {
        this.variant = variant;
        this.items = items;
        this.itemList = itemList;
        this.modifier = modifier;
        this.enabled = enabled;
        this.onClick = onClick;
        this.selected = selected;
        this.flags = flags;
    }

    @Override
    public final Object invoke(Object o, Object obj) {
        switch (this.variant) {
            case 1: {
                ((Integer) obj).intValue();
                // flags has its low bit set before u2.x_2.w, so 0 becomes 1 and 6 becomes 7. The
                // Integer argument is unboxed, which throws ClassCastException for any other type,
                // and its value is otherwise ignored.
                CameraContentKt.CameraContent(this.items, this.itemList, this.modifier, this.enabled, this.onClick, this.selected, (u2.q_2) o, u2.x_2.w(this.flags | 0x1));
                return Unit.INSTANCE;
            }
            default:
                ((Integer) obj).intValue();
                CameraContentKt.CameraContent(this.items, this.itemList, this.modifier, this.enabled, this.onClick, this.selected, (u2.q_2) o, u2.x_2.w(this.flags | 0x1));
                return Unit.INSTANCE;
        }
    }
}
