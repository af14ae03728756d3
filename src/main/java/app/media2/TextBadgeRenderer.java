/*
 * Composable lambda that draws an icon with a text label through PickerUiKt.IconLabel. Its
 * modifier is built from spacing, and its color is derived from the base color and the enabled
 * flag.
 */
package app.media2;

import androidx.compose.ui.graphics.a_2;

import androidx.compose.ui.Modifier;


import kotlin.jvm.functions.Function2;

import app.media2.ColorPalette;

import u2.q_2;

import kotlin.Unit;

public final class TextBadgeRenderer implements Function2 {
    public final int iconRes;
    public final float spacing;
    public final String label;
    public final long baseColor;
    public final boolean enabled;

    public TextBadgeRenderer(int i, float f, String str, long j, boolean z) {
        this.iconRes = i;
        this.spacing = f;
        this.label = str;
        this.baseColor = j;
        this.enabled = z;
    }

    @Override
    public final Object invoke(Object obj, Object obj2) {
        q_2 composer = (q_2) obj;
        int intValue = ((Integer) obj2).intValue();
        if (composer.S(intValue & 1, (intValue & 3) != 2)) {
            // spacing fills the second float slot of a_2.c, with 0 in the first slot and the fixed
            // mask 524031.
            Modifier modifier = a_2.c(Modifier.Companion, 0.0f, this.spacing, null, 524031);
            long baseColor = this.baseColor;
            // withAlpha receives 1.0 when enabled and 0.55 when disabled, together with the base
            // color; only this value depends on the enabled flag.
            long color = ColorPalette.withAlpha(this.enabled ? 1.0f : 0.55f, baseColor);
            // The size 26 and the flag value 384 are fixed; the icon, label and derived color come
            // from the fields.
            PickerUiKt.IconLabel(this.iconRes, modifier, 26, this.label, color, composer, 384, 0);
        } else {
            composer.V();
        }
        return Unit.INSTANCE;
    }
}
