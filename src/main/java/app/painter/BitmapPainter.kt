/*
 * Draws a fixed region of an ImageBitmap, from its top-left corner, stretched to the draw scope's
 * size. That region's width and height come packed in one Long. Alpha and colour filter arrive
 * through Painter.draw's setters and apply only to the next draw. Equality and hashing ignore
 * them.
 */
package app.painter

import androidx.compose.ui.graphics.ColorFilter
import androidx.compose.ui.graphics.FilterQuality
import androidx.compose.ui.graphics.ImageBitmap
import androidx.compose.ui.graphics.asAndroidBitmap
import androidx.compose.ui.graphics.drawscope.DrawScope
import androidx.compose.ui.unit.IntOffset
import androidx.compose.ui.unit.IntSize
import app.common.Closeables

public class BitmapPainter : Painter {
	private val m_image: ImageBitmap

	/**
	 * Width is in the high 32 bits and height in the low 32 bits; both are unpacked again wherever
	 * the size is needed.
	 */
	private val m_packedSize: Long

	private var m_alpha: Float = 1f

	private var m_colorFilter: ColorFilter? = null

	private var m_filterQuality: FilterQuality = FilterQuality.Low

	public constructor(
		image: ImageBitmap,
		srcSize: Long,
	) : super() {
		this.m_image = image
		this.m_packedSize = srcSize
		// For a 200x100 region, srcSize is (200L shl 32) or 100, giving width 200 and height 100.
		// The region must fit inside the bitmap, or require throws.
		val width = (srcSize shr 32).toInt()
		val height = (srcSize and 4294967295L).toInt()
		require(width >= 0 && height >= 0 && width <= this.m_image.asAndroidBitmap().width && height <=
				this.m_image.asAndroidBitmap().height) { "Failed requirement." }
	}

	public override fun setAlpha(alpha: Float): Unit {
		this.m_alpha = alpha
	}

	public override fun setColorFilter(colorFilter: ColorFilter?): Unit {
		this.m_colorFilter = colorFilter
	}

	public override fun getIntrinsicSize(): Long = Closeables.toSize(this.m_packedSize)

	public override fun onDraw(scope: DrawScope): Unit {
		// Scope sizes are rounded to whole pixels, so 99.5 becomes 100 and 99.4 becomes 99.
		val width = Math.round(scope.size.width)
		val height = Math.round(scope.size.height)
		val dstSize = IntSize(width, height)
		scope.drawImage(
			this.m_image,
			srcOffset = IntOffset.Zero,
			srcSize = IntSize((this.m_packedSize shr 32).toInt(), (this.m_packedSize and 4294967295L).toInt()),
			dstSize = dstSize,
			alpha = this.m_alpha,
			colorFilter = this.m_colorFilter,
			filterQuality = this.m_filterQuality,
		)
	}

	/**
	 * Only the image, packed size and filter quality are compared, matching the fields hashCode
	 * uses.
	 */
	public override fun equals(other: Any?): Boolean {
		if (this !== other) {
			if (other is BitmapPainter) {
				if (this.m_image == other.m_image && this.m_packedSize == other.m_packedSize &&
						this.m_filterQuality == other.m_filterQuality) {
					return true
				}
			}
			return false
		}
		return true
	}

	public override fun hashCode(): Int {
		// The constant zero offset is mixed in as well, so the hash follows the same field order
		// that toString prints.
		val result = ((this.m_image.hashCode() * 31 + IntOffset.Zero.hashCode()) * 31 +
				this.m_packedSize.hashCode()) * 31
		return this.m_filterQuality.hashCode() + result
	}

	public override fun toString(): String {
		val builder = StringBuilder("BitmapPainter(image=").append(this.m_image).append(", srcOffset=")
			.append(IntOffset.Zero.toString()).append(", srcSize=")
			.append(IntSize((this.m_packedSize shr 32).toInt(), (this.m_packedSize and 4294967295L).toInt()).toString())
			.append(", filterQuality=")
		val quality = this.m_filterQuality
		// Any filter quality outside the four known ones prints as "Unknown".
		return builder.append(
			if (quality == FilterQuality.None) "None"
			else if (quality == FilterQuality.Low) "Low"
			else if (quality == FilterQuality.Medium) "Medium"
			else if (quality == FilterQuality.High) "High"
			else "Unknown"
		).append(')').toString()
	}
}
