/*
 * Defers one of two composable calls that share the same four captured values, and the constructor
 * used fixes which call runs. The long-first constructor sets 0 and calls CallerAvatar with
 * x_2.w(55), a null argument and 16. The int-first constructor sets 1, which falls to default and
 * calls ThemeIcon with x_2.w(24625) and 0.
 */
package app.media2;

import kotlin.jvm.functions.Function0;
import kotlin.jvm.functions.Function2;
import u2.q_2;
import u2.x_2;
import kotlin.Unit;

public final class TimedActionInvoker implements Function2 {
    public final int switching_field;
    public final long seed;
    public final String label;
    public final Function0 onClick;
    public final int value;

    @Override
    public final Object invoke(Object object, Object object2) {
        q_2 composer;
        int n3;
        switch (this.switching_field) {
            default: {
                composer = (q_2)object;
                ((Number)object2).intValue();
                n3 = x_2.w(24625);
                AttachmentMenuKt.ThemeIcon(this.value, this.label, this.onClick, this.seed, composer, n3, 0);
                return Unit.INSTANCE;
            }
            // Case 0 falls through to the CallerAvatar call below, and every other value is
            // handled by default.
            case 0: 
        }
        composer = (q_2)object;
        ((Number)object2).intValue();
        n3 = x_2.w(55);
        CallScreenKt.CallerAvatar(this.seed, this.label, this.value, this.onClick, null, composer, n3, 16);
        return Unit.INSTANCE;
    }

    public TimedActionInvoker(long l, String string2, int n, Function0 function0, int n2) {
        this.switching_field = 0;
        this.seed = l;
        this.label = string2;
        this.value = n;
        this.onClick = function0;
    }

    public TimedActionInvoker(int n, String string2, Function0 function0, long l, int n2) {
        this.switching_field = 1;
        this.value = n;
        this.label = string2;
        this.onClick = function0;
        this.seed = l;
    }
}
