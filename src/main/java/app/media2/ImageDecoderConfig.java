/*
 * Clears the mutable-bitmap requirement on the given ImageDecoder, so it may return an immutable
 * result.
 */
package app.media2;

import android.graphics.ImageDecoder;

public abstract class ImageDecoderConfig {
    public static final void disableMutable(ImageDecoder $receiver) {
        $receiver.setMutableRequired(false);
    }
}
