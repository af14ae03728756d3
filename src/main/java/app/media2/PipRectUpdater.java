/*
 * Callback that updates geometry held in float states: kind 0 takes a new IntSize, any other kind
 * a new float, and each stores the input, asks MediaComposables.computeCropOffset for a pair, and
 * writes that pair back into two of the states. Which state holds which quantity differs by kind,
 * because the arguments are passed in different orders.
 */
package app.media2;

import android.graphics.Bitmap;

import androidx.compose.runtime.MutableFloatState;

import kotlin.Pair;
import kotlin.Unit;
import kotlin.jvm.functions.Function1;

public final class PipRectUpdater implements Function1 {
    public final int kind;
    public final MutableFloatState xValue;
    public final MutableFloatState yValue;
    public final MutableFloatState widthValue;
    public final MutableFloatState heightValue;
    public final MutableFloatState scaleValue;
    public final Bitmap bitmap;

    public PipRectUpdater(MutableFloatState xValue, MutableFloatState yValue, MutableFloatState widthValue, MutableFloatState heightValue, MutableFloatState scaleValue, Bitmap bitmap, int kind) {
        this.kind = kind;
        this.xValue = xValue;
        this.yValue = yValue;
        this.widthValue = widthValue;
        this.heightValue = heightValue;
        this.scaleValue = scaleValue;
        this.bitmap = bitmap;
    }

    @Override
    public final Object invoke(Object arg) {
        switch (this.kind) {
            case 0:
                androidx.compose.ui.unit.IntSize packed = (androidx.compose.ui.unit.IntSize) arg;
                // The high 32 bits hold the first value, the low 32 bits the second
                float x = (int) (packed.getPackedValue() >> 32);
                this.xValue.setFloatValue(x);
                float y = (int) (packed.getPackedValue() & 0xffffffffL);
                this.yValue.setFloatValue(y);
                // x and y are set first so the computation reads the new size; its result replaces
                // widthValue and heightValue.
                Pair offsetForSize = MediaComposables.computeCropOffset(this.bitmap, this.widthValue.getFloatValue(), this.heightValue.getFloatValue(), this.scaleValue.getFloatValue(), this.xValue.getFloatValue(), this.yValue.getFloatValue());
                this.widthValue.setFloatValue(((Number) offsetForSize.getFirst()).floatValue());
                this.heightValue.setFloatValue(((Number) offsetForSize.getSecond()).floatValue());
                return Unit.INSTANCE;
            default:
                // The new value goes into xValue and is also passed directly as the fourth
                // argument.
                float floatValue = (Float) arg;
                this.xValue.setFloatValue(floatValue);
                Pair offsetForScale = MediaComposables.computeCropOffset(this.bitmap, this.yValue.getFloatValue(), this.widthValue.getFloatValue(), floatValue, this.heightValue.getFloatValue(), this.scaleValue.getFloatValue());
                // Here the pair lands in yValue and widthValue, not in widthValue and heightValue
                // as in kind 0.
                this.yValue.setFloatValue(((Number) offsetForScale.getFirst()).floatValue());
                this.widthValue.setFloatValue(((Number) offsetForScale.getSecond()).floatValue());
                return Unit.INSTANCE;
        }
    }
}
