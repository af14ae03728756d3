/*
 * Replays CallScreenKt.ControlButton with the captured values each time the composer calls it. The
 * changed mask is forwarded with its low bit set, and the last int goes unchanged as the trailing
 * argument.
 */
package app.media2;

import androidx.compose.runtime.RecomposeScopeImplKt;
import androidx.compose.runtime.Composer;
import kotlin.Unit;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.functions.Function2;

public final class ParameterizedInvoker implements Function2 {
    public final int $$changed;
    public final float $accentColor;
    public final Function0 $action;
    public final boolean $enabled;
    public final boolean $isSelected;
    public final boolean $selected;
    public final String $thumbHashBytes;
    public final int $videoUrl;
    public final int $this_enableEdgeToEdge;

    /**
     * The constructor follows the ControlButton argument order, except that the composer-built
     * mask comes before the last int, which is stored in $this_enableEdgeToEdge.
     */
    public ParameterizedInvoker(String str, int i, boolean z, boolean z2, boolean z3, float f, Function0 function0, int i2, int i3) {
        this.$thumbHashBytes = str;
        this.$videoUrl = i;
        this.$selected = z;
        this.$enabled = z2;
        this.$isSelected = z3;
        this.$accentColor = f;
        this.$action = function0;
        this.$$changed = i2;
        this.$this_enableEdgeToEdge = i3;
    }

    @Override // kotlin.jvm.functions.Function2
    public final Object invoke(Object obj, Object obj2) {
        ((Number) obj2).intValue();
        // These arguments must stay in this order, because the adjacent booleans, or the two ints,
        // can be swapped without a compile error. For example, a captured mask of 2 is forwarded
        // as 3.
        CallScreenKt.ControlButton(this.$thumbHashBytes, this.$videoUrl, this.$selected, this.$enabled, this.$isSelected, this.$accentColor, this.$action, (Composer) obj, RecomposeScopeImplKt.updateChangedFlags(this.$$changed | 1), this.$this_enableEdgeToEdge);
        return Unit.INSTANCE;
    }
}
