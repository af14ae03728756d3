/*
 * Deferred draw call that, given a composer, renders PickerUiKt.LevelBars with the stored levels,
 * amplitude, modifier, start time and duration. It ignores the second argument and returns Unit.
 */
package app.media2;

import java.util.List;

public final class OrbAnimationFunction implements kotlin.jvm.functions.Function2 {
    public final List levels;
    public final float amplitude;
    public final androidx.compose.ui.Modifier animationSpec;
    public final long startTime;
    public final long duration;

    public OrbAnimationFunction(List levels, float amplitude, androidx.compose.ui.Modifier animationSpec, long startTime, long duration, int flags) {
        this.levels = levels;
        this.amplitude = amplitude;
        this.animationSpec = animationSpec;
        this.startTime = startTime;
        this.duration = duration;
    }

    @Override
    public final Object invoke(Object p0, Object p1) {
        u2.q_2 composer = (u2.q_2) p0;
        // Uses a fixed 1 rather than any caller flags.
        int changed = u2.x_2.w(1);
        PickerUiKt.LevelBars(this.levels, this.amplitude, this.animationSpec, this.startTime, this.duration, composer, changed);
        return kotlin.Unit.INSTANCE;
    }
}
