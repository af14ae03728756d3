/*
 * Replays PickerUiKt.StickerPickerContent with the captured Modifier and four callbacks, using the
 * composer passed as the first invoke argument. Both variant branches make the same call.
 */
package app.media2;

import kotlin.Unit;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.functions.Function2;

public final class OverlayLambda implements Function2 {
    public final int variant;
    public final androidx.compose.ui.Modifier state;
    public final Function0 onClickA;
    public final Function0 onClickB;
    public final kotlin.jvm.functions.Function3 onDismiss;
    public final kotlin.jvm.functions.Function1 onLongPress;

    /**
     * state holds a Modifier despite its name; the fields keep the order of StickerPickerContent's
     * parameters.
     */
    public OverlayLambda(final androidx.compose.ui.Modifier state, final Function0 onClickA, final Function0 onClickB, final kotlin.jvm.functions.Function3 onDismiss, final kotlin.jvm.functions.Function1 onLongPress, final int n, final int variant) {
        this.variant = variant;
        this.state = state;
        this.onClickA = onClickA;
        this.onClickB = onClickB;
        this.onDismiss = onDismiss;
        this.onLongPress = onLongPress;
    }

    @Override
    public final Object invoke(Object o, Object obj) {
        switch (this.variant) {
            case 1: {
                final u2.q_2 composer = (u2.q_2) o;
                ((Integer) obj).intValue();
                // The flags given to u2.x_2.w are the fixed 3457 rather than a captured value, so
                // every replay passes the same flags. The Integer argument must be an Integer, or
                // the cast throws, and its value is ignored.
                PickerUiKt.StickerPickerContent(this.state, this.onClickA, this.onClickB, this.onDismiss, this.onLongPress, composer, u2.x_2.w(3457));
                return Unit.INSTANCE;
            }
            default:
                final u2.q_2 composer2 = (u2.q_2) o;
                ((Integer) obj).intValue();
                PickerUiKt.StickerPickerContent(this.state, this.onClickA, this.onClickB, this.onDismiss, this.onLongPress, composer2, u2.x_2.w(3457));
                return Unit.INSTANCE;
        }
    }
}
