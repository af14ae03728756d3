/*
 * Captures the full argument list of a CallFrame call so that a composition can run it later as a
 * two-argument function. invoke copies every field into a local and forwards them in CallFrame's
 * parameter order. The two ComposableLambda fields are cast to Function2 at the call site.
 */
package app.media2;

import androidx.compose.runtime.internal.ComposableLambda;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.functions.Function2;
import kotlin.jvm.functions.Function3;
import u2.q_2;
import u2.x_2;
import kotlin.Unit;

/**
 * Holds every argument of CallScreenKt.CallFrame, so the call can be replayed later with a
 * q_2 and an Integer.
 */
public final class MediaSourceInvoker implements Function2 {
    public final String subtitle;
    public final Function0 onSecondary;
    public final Function0 onPrimary;
    public final boolean enabled;
    public final String title;
    public final boolean visible;
    public final Function3 labels;
    public final boolean loading;
    public final boolean highlighted;
    public final ComposableLambda footer;
    public final boolean active;
    public final ComposableLambda content;
    /**
     * A second set of changed bits. Unlike changed, it goes through x_2.w without having its
     * lowest bit set.
     */
    public final int changed1;
    public final int changed;
    /**
     * Passed to CallFrame as it is, without going through x_2.w.
     */
    public final int defaults;

    @Override
    public final Object invoke(Object object, Object object2) {
        String string2 = this.title;
        String string3 = this.subtitle;
        boolean bl = this.visible;
        Function3 labels = this.labels;
        boolean bl2 = this.active;
        ComposableLambda composableLambda = this.content;
        boolean bl3 = this.enabled;
        boolean bl4 = this.loading;
        boolean bl5 = this.highlighted;
        Function0 function0 = this.onPrimary;
        Function0 function02 = this.onSecondary;
        ComposableLambda composableLambda2 = this.footer;
        q_2 composer = (q_2)object;
        // The second argument must be a non-null Integer. Any other Number type fails at this
        // cast, and a null fails at intValue. Its value is never used.
        Integer n2 = (Integer)object2;
        int n3 = this.changed;
        n2.intValue();
        // Sets the lowest bit before x_2.w, so a changed of 6 becomes 7 and a changed of 7 stays
        // 7.
        n3 = x_2.w(n3 | 1);
        int n4 = this.changed1;
        CallScreenKt.CallFrame(string2, string3, bl, labels, bl2, (kotlin.jvm.functions.Function2) composableLambda, bl3, bl4, bl5, function0, function02, (kotlin.jvm.functions.Function2) composableLambda2, composer, n3, x_2.w(n4), this.defaults);
        return Unit.INSTANCE;
    }

    /**
     * n2, n3 and n4 become changed, changed1 and defaults. The other parameters follow CallFrame's
     * order, which has no composer.
     */
    public MediaSourceInvoker(String string2, String string3, boolean bl, Function3 labels, boolean bl2, ComposableLambda composableLambda, boolean bl3, boolean bl4, boolean bl5, Function0 function0, Function0 function02, ComposableLambda composableLambda2, int n2, int n3, int n4) {
        this.title = string2;
        this.subtitle = string3;
        this.visible = bl;
        this.labels = labels;
        this.active = bl2;
        this.content = composableLambda;
        this.enabled = bl3;
        this.loading = bl4;
        this.highlighted = bl5;
        this.onPrimary = function0;
        this.onSecondary = function02;
        this.footer = composableLambda2;
        this.changed = n2;
        this.changed1 = n3;
        this.defaults = n4;
    }
}
