// Stands in for CameraX camera-view's PreviewView (androidx.camera.view), which is not served here: a
// plain View that shows the latest frame of the camera it previews.
package androidx.camera.view

import android.content.Context
import android.graphics.Bitmap
import android.graphics.Canvas
import android.graphics.Rect
import android.util.AttributeSet
import android.view.View
import androidx.camera.core.Preview

class PreviewView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) : View(context, attrs) {
    /** The latest frame shown, or null before the first one. */
    @Volatile var bitmap: Bitmap? = null
        private set

    val surfaceProvider: Preview.SurfaceProvider = Preview.SurfaceProvider { request ->
        request.frameListener = { frame ->
            bitmap = frame
            postInvalidate()
        }
    }

    override fun onDraw(canvas: Canvas) {
        val frame = bitmap ?: return
        canvas.drawBitmap(frame, null, Rect(0, 0, width, height), null)
    }
}
