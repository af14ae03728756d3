/*
 * Lists five presets, from 320x180 at 10 fps up to 1280x720 at 30 fps, where each step raises
 * every field, and picks one by index.
 */
package app.call4;

import java.util.List;

import kotlin.collections.CollectionsKt;
import kotlin.ranges.RangesKt;

public abstract class QualityPresets {
    public static final List PRESETS = CollectionsKt.listOf(new QualityPreset[]{new QualityPreset(320, 180, 10, 150000, 16000), new QualityPreset(426, 240, 15, 300000, 20000), new QualityPreset(640, 360, 20, 650000, 32000), new QualityPreset(960, 540, 24, 1200000, 48000), new QualityPreset(1280, 720, 30, 2200000, 64000)});

    // Out-of-range indices are clamped to the first or last preset.
    public static QualityPreset getPreset(int i) {
        List list = PRESETS;
        // For example, getPreset(-3) gives the 320x180 preset and getPreset(9) the 1280x720 one.
        return (QualityPreset) list.get(RangesKt.coerceIn(i, 0, CollectionsKt.getLastIndex(list)));
    }
}
