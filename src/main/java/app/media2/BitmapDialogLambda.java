/*
 * Composable body captured as a Kotlin Function2. invoke treats its first argument as the composer
 * and ignores the second. It then hands the captured bitmap and both callbacks to one of two
 * screen functions, chosen by variant.
 */
package app.media2;

import android.graphics.Bitmap;

public final class BitmapDialogLambda implements kotlin.jvm.functions.Function2 {
    public final int variant;
    public final Bitmap bitmap;
    public final kotlin.jvm.functions.Function0 onDismiss;
    public final kotlin.jvm.functions.Function1 onResult;

    public BitmapDialogLambda(Bitmap bitmap, kotlin.jvm.functions.Function0 onDismiss, kotlin.jvm.functions.Function1 onResult, int i, int i2) {
        this.variant = i2;
        this.bitmap = bitmap;
        this.onDismiss = onDismiss;
        this.onResult = onResult;
    }

    @Override
    public final Object invoke(Object obj, Object obj2) {
        u2.q_2 composer = (u2.q_2) obj;
        // Variant 0 calls showProfilePhotoCropper; every other value, negative ones included,
        // falls through to showBlurEditor, so only 0 is special.
        switch (this.variant) {
            case 0:
                MediaComposables.showProfilePhotoCropper(this.bitmap, this.onDismiss, this.onResult, composer, u2.x_2.w(49));
                break;
            default:
                AccountScreens.showBlurEditor(this.bitmap, this.onDismiss, this.onResult, composer, u2.x_2.w(1));
                break;
        }
        return kotlin.Unit.INSTANCE;
    }
}
