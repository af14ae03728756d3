/*
 * Replays AccountScreens.proxySettings with the captured modifier each time the composer calls it,
 * and ignores the incoming int.
 */
package app.media2;

import androidx.compose.runtime.RecomposeScopeImplKt;
import androidx.compose.runtime.Composer;
import kotlin.Unit;
import kotlin.jvm.functions.Function2;
import androidx.compose.ui.Modifier;

public final class SimpleInvoker implements Function2 {
    public final int $$changed;
    public final Modifier $renderer;

    public SimpleInvoker(Modifier modifier, int i) {
        this.$renderer = modifier;
        this.$$changed = i;
    }

    @Override // kotlin.jvm.functions.Function2
    public final Object invoke(Object obj, Object obj2) {
        ((Number) obj2).intValue();
        // The captured mask gets its low bit set first, so a mask of 0 is forwarded as 1.
        AccountScreens.proxySettings(this.$renderer, (Composer) obj, RecomposeScopeImplKt.updateChangedFlags(this.$$changed | 1));
        return Unit.INSTANCE;
    }
}
