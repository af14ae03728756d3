/*
 * Re-runs VoiceActivityIndicator with the captured alpha, label and modifier whenever the composer
 * calls it.
 */
package app.media2;

import androidx.compose.runtime.RecomposeScopeImplKt;
import androidx.compose.runtime.Composer;
import androidx.compose.ui.Modifier;
import kotlin.Unit;
import kotlin.jvm.functions.Function2;

public final class CameraToggleCallback implements Function2 {
    public final float $alpha;
    public final String $label;
    public final Modifier $modifier;

    public CameraToggleCallback(float f, String str, Modifier modifier, int i) {
        this.$alpha = f;
        this.$label = str;
        this.$modifier = modifier;
    }

    @Override // kotlin.jvm.functions.Function2
    public final Object invoke(Object obj, Object obj2) {
        ((Number) obj2).intValue();
        // The changed mask is the fixed value 1, not a captured one, so every replay passes the
        // same flags and the incoming int is ignored.
        CallVideoViewKt.VoiceActivityIndicator(this.$alpha, this.$label, this.$modifier, (Composer) obj, RecomposeScopeImplKt.updateChangedFlags(1));
        return Unit.INSTANCE;
    }
}
