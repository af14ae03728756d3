/*
 * Defers a LiveLevelBars call with fixed levels, modifier and color. On invoke, the first argument
 * is cast to q_2, the second must be a non-null Number and is discarded, and x_2.w always receives
 * 1.
 */
package app.media2;

import androidx.compose.ui.Modifier;
import java.util.List;
import kotlin.jvm.functions.Function2;
import u2.q_2;
import u2.x_2;
import kotlin.Unit;

public final class PageCacheInvoker implements Function2 {
    public final long color;
    public final List levels;
    public final Modifier modifier;

    @Override
    public final Object invoke(Object object, Object object2) {
        q_2 composer = (q_2)object;
        ((Number)object2).intValue();
        int n2 = x_2.w(1);
        PickerUiKt.LiveLevelBars(this.levels, this.modifier, this.color, composer, n2);
        return Unit.INSTANCE;
    }

    public PageCacheInvoker(List list, Modifier modifier, long l, int n) {
        this.levels = list;
        this.modifier = modifier;
        this.color = l;
    }
}
