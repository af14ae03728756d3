/*
 * Renders one frame of a Movie per draw. Callers set movie and frameTime and must invalidate the
 * view themselves, since neither property has a setter that requests a redraw.
 */
package app.media2

import android.content.Context
import android.graphics.Canvas
import android.graphics.Movie
import android.view.View

/** Draws the current frame of [movie], scaled to fit and centered in the canvas. */
class GifView(context: Context) : View(context) {
    var movie: Movie? = null
    var frameTime = 0

    override fun onDraw(canvas: Canvas) {
        super.onDraw(canvas)
        val m = this.movie ?: return
        if (m.width() <= 0 || m.height() <= 0) return
        m.setTime(this.frameTime)
        val save = canvas.save()
        try {
            // Example: a 100×50 movie on a 300×300 canvas gives scale min(3, 6) = 3, so the frame
            // becomes 300×150 with a horizontal offset of 0 and a vertical offset of 75.
            val scale = minOf(canvas.width.toFloat() / m.width(), canvas.height.toFloat() / m.height())
            canvas.translate(((canvas.width - m.width() * scale) / 2f), ((canvas.height - m.height() * scale) / 2f))
            canvas.scale(scale, scale)
            m.draw(canvas, 0f, 0f)
        } finally {
            // Restoring to the saved count undoes the translate and scale even if drawing throws.
            canvas.restoreToCount(save)
        }
    }
}
