/*
 * Draws the camera-flip icon with a caption chosen by $enabled, and takes its size and color from
 * the captured flags each time the composer runs it.
 */
package app.media2;

import u2.q_2;
import kotlin.Unit;
import kotlin.jvm.functions.Function2;
import app.welvitro.android.R;

public final class CameraFlipButton implements Function2 {
    public final boolean $compact;
    public final boolean $enabled;
    public final boolean $isFrontActive;

    /**
     * The argument order is front-active, enabled, compact, which differs from the field
     * declaration order, so callers must pass the values in this order.
     */
    public CameraFlipButton(boolean z, boolean z2, boolean z3) {
        this.$isFrontActive = z;
        this.$enabled = z2;
        this.$compact = z3;
    }

    @Override // kotlin.jvm.functions.Function2
    public final Object invoke(Object obj, Object obj2) {
        String str;
        q_2 composer = (q_2) obj;
        int intValue = ((Number) obj2).intValue();
        // Passes bit 0 of the incoming mask, plus whether the low two bits differ from 2. When
        // S returns false, the body is skipped.
        if (composer.S(intValue & 1, (intValue & 3) != 2)) {
            int iconRes = R.drawable.ic_vec_camera_flip;
            // Compact mode gives 18 and full size gives 20; the int is widened to float.
            float size = this.$compact ? 18 : 20;
            boolean z = this.$enabled;
            if (z) {
                str = "Ön ve arka kamera arasında geçiş yap";
            } else {
                str = "Bu cihazda kamera yönü değiştirilemiyor";
            }
            // The muted color is used when compact or disabled, and the normal text color only for
            // a full-size enabled button; the trailing 0 and 2 are passed through unchanged.
            PickerUiKt.IconLabel(iconRes, null, size, str, (this.$compact || !z) ? CallVideoViewKt.getMutedTextColor() : CallVideoViewKt.getTextColor(), composer, 0, 2);
        } else {
            // On the skip path V is called instead, and no icon is emitted here.
            composer.V();
        }
        return Unit.INSTANCE;
    }
}
