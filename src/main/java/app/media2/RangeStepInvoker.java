/*
 * Defers a MapSection call. invoke casts the first argument to q_2, unboxes and drops the second,
 * and sets the lowest bit of changed before x_2.w. flags is passed through unchanged.
 */
package app.media2;

import androidx.compose.ui.Modifier;
import kotlin.jvm.functions.Function2;
import u2.q_2;
import u2.x_2;
import kotlin.Unit;

/**
 * Replays MapSection with the captured bounds, modifier and content.
 */
public final class RangeStepInvoker implements Function2 {
    /**
     * start and end are boxed, so either can hold null, and invoke passes them on without a check.
     */
    public final Double start;
    public final Function2 content;
    public final Double end;
    public final Modifier modifier;
    public final int changed;
    public final int flags;

    @Override
    public final Object invoke(Object object, Object object2) {
        q_2 composer = (q_2)object;
        ((Number)object2).intValue();
        int n2 = x_2.w(this.changed | 1);
        int n3 = this.flags;
        AttachmentMenuKt.MapSection(this.start, this.end, this.modifier, this.content, composer, n2, n3);
        return Unit.INSTANCE;
    }

    public RangeStepInvoker(Double d, Double d2, Modifier modifier, Function2 function2, int n2, int n3) {
        this.start = d;
        this.end = d2;
        this.modifier = modifier;
        this.content = function2;
        this.changed = n2;
        this.flags = n3;
    }
}
