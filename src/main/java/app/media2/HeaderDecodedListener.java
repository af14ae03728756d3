/*
 * Runs after ImageDecoder has read an image header, before the pixels are decoded, and hands the
 * decoder to ApiCompat.useSoftwareAllocator.
 */
package app.media2;

import android.graphics.ImageDecoder;
import app.actions.ApiCompat;

public final class HeaderDecodedListener implements ImageDecoder.OnHeaderDecodedListener {
    @Override
    public final void onHeaderDecoded(ImageDecoder imageDecoder, ImageDecoder.ImageInfo imageInfo, ImageDecoder.Source source) {
        ApiCompat.INSTANCE.useSoftwareAllocator(imageDecoder);
    }
}
