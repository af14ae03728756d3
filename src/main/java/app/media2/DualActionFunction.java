/*
 * Replays one of two AccountScreens composables with the captured title, selected and enabled
 * flags and a fourth argument whose type depends on the mode. The mode picks videoPlayer for 0 and
 * ActionButton for any other value, and both get the captured changed mask with its low bit set.
 */
package app.media2;

import androidx.compose.runtime.RecomposeScopeImplKt;
import androidx.compose.runtime.Composer;
import kotlin.Unit;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.functions.Function2;
import androidx.compose.ui.Modifier;

public final class DualActionFunction implements Function2 {
    public final int $$changed;
    public final boolean $enabled;
    public final Object $onClick;
    public final boolean $selected;
    public final String $title;
    public final int $this_enableEdgeToEdge;

    /**
     * The argument order is title, selected, enabled, the modifier or click callback, the changed
     * mask, and the mode last, although the mode is stored first.
     */
    public DualActionFunction(String str, boolean z, boolean z2, Object obj, int i, int i2) {
        this.$this_enableEdgeToEdge = i2;
        this.$title = str;
        this.$selected = z;
        this.$enabled = z2;
        this.$onClick = obj;
        this.$$changed = i;
    }

    @Override // kotlin.jvm.functions.Function2
    public final Object invoke(Object obj, Object obj2) {
        // Mode 0 casts $onClick to Modifier and any other mode casts it to Function0. The mode
        // must match the object that was stored, or the cast throws ClassCastException.
        switch (this.$this_enableEdgeToEdge) {
            case 0:
                ((Number) obj2).intValue();
                // The incoming int is read but not used. OR-ing 1 into $$changed turns a captured
                // mask of 6 into 7 before updateChangedFlags.
                AccountScreens.videoPlayer(this.$title, this.$selected, this.$enabled, (Modifier) this.$onClick, (Composer) obj, RecomposeScopeImplKt.updateChangedFlags(this.$$changed | 1));
                return Unit.INSTANCE;
            default:
                ((Number) obj2).intValue();
                AccountScreens.ActionButton(this.$title, this.$selected, this.$enabled, (Function0) this.$onClick, (Composer) obj, RecomposeScopeImplKt.updateChangedFlags(this.$$changed | 1));
                return Unit.INSTANCE;
        }
    }
}
