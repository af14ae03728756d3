package app.media2;

import androidx.compose.runtime.RecomposeScopeImplKt;
import androidx.compose.runtime.Composer;
import app.core.VoidResult;
import app.functions.Callback2;
import app.ui.UiModifier;

public final class CameraToggleCallback implements Callback2 {
    public final float $alpha;
    public final String $label;
    public final UiModifier $modifier;

    public CameraToggleCallback(float f, String str, UiModifier modifier, int i) {
        this.$alpha = f;
        this.$label = str;
        this.$modifier = modifier;
    }

    @Override // app.functions.Callback2
    public final Object invoke(Object obj, Object obj2) {
        ((Number) obj2).intValue();
        // The changed mask sent here is always 1. Nothing from the constructor's int argument
        // reaches VoiceActivityIndicator.
        CallVideoViewKt.VoiceActivityIndicator(this.$alpha, this.$label, this.$modifier, (Composer) obj, RecomposeScopeImplKt.updateChangedFlags(1));
        return VoidResult.INSTANCE;
    }
}
