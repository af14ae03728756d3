/*
 * Gives painters one draw entry point. It forwards alpha and colour filter to the subclass only
 * when they change. It then narrows the drawing area to the requested size while onDraw runs. The
 * cached alpha starts at 1, so subclasses must also start at 1, or the first draw at full alpha
 * never reaches setAlpha.
 */
package app.painter

import androidx.compose.ui.graphics.ColorFilter
import androidx.compose.ui.graphics.drawscope.DrawScope
import androidx.compose.ui.unit.LayoutDirection
import androidx.compose.ui.graphics.Paint

public abstract class Painter {
	private var m_ownerLayer: Paint? = null

	private var m_colorFilter: ColorFilter? = null

	private var m_alpha: Float = 1f

	private var m_layoutDirection: LayoutDirection = LayoutDirection.Ltr

	public abstract fun setAlpha(alpha: Float): Unit

	public abstract fun setColorFilter(colorFilter: ColorFilter?): Unit

	public abstract fun getIntrinsicSize(): Long

	public abstract fun onDraw(scope: DrawScope): Unit

	public fun draw(
		scope: DrawScope,
		size: Long,
		alpha: Float,
		colorFilter: ColorFilter?,
	): Unit {
		if (this.m_alpha != alpha) {
			this.setAlpha(alpha)
			this.m_alpha = alpha
		}
		if (this.m_colorFilter != colorFilter) {
			this.setColorFilter(colorFilter)
			this.m_colorFilter = colorFilter
		}
		val layoutDirection = scope.layoutDirection
		if (this.m_layoutDirection !== layoutDirection) {
			this.m_layoutDirection = layoutDirection
		}
		val ctmScaleX = scope.size.width
		// Here the packed Long holds float bits, unlike BitmapPainter's integer packing.
		val width = Float.fromBits((size shr 32).toInt())
		val ctmSkewX = ctmScaleX - width
		val ctmScaleY = scope.size.height
		val height = Float.fromBits((size and 4294967295L).toInt())
		val ctmSkewY = ctmScaleY - height
		// Shrinks the drawing area to the requested size for the duration of onDraw
		scope.drawContext.transform.inset(0.0F, 0.0F, ctmSkewX, ctmSkewY)
		try {
			// Fully transparent or empty sizes skip onDraw, but the inset is still undone.
			if (alpha > 0.0F && width > 0.0F && height > 0.0F) {
				this.onDraw(scope)
			}
		} finally {
			// Runs in finally, so the scope's transform is restored even when onDraw throws.
			scope.drawContext.transform.inset(-0.0F, -0.0F, -ctmSkewX, -ctmSkewY)
		}
	}
}
