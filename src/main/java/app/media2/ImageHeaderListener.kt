/*
 * Configures an ImageDecoder once the image header is known: it sets software allocation,
 * non-mutable output and the sRGB color space. The target size comes from computeScaledSize, given
 * the source width and height, the longer side of the target and the target's area.
 */
package app.media2

import android.graphics.ColorSpace
import android.graphics.ImageDecoder
import app.actions.ApiCompat
import kotlin.math.max

class ImageHeaderListener(private val target: PixelSize) : ImageDecoder.OnHeaderDecodedListener {
    override fun onHeaderDecoded(
        decoder: ImageDecoder,
        info: ImageDecoder.ImageInfo,
        source: ImageDecoder.Source,
    ) {
        ApiCompat.useSoftwareAllocator(decoder)
        ImageDecoderConfig.disableMutable(decoder)
        decoder.setTargetColorSpace(ColorSpace.get(ColorSpace.Named.SRGB))
        val sampled = computeScaledSize(
            info.size.width,
            info.size.height,
            max(target.width, target.height),
            target.area(),
        )
        decoder.setTargetSize(sampled.width, sampled.height)
    }
}
