// Stands in for androidx.compose.ui.graphics.AndroidCanvas_androidKt under its R8 name: a(canvas) = its
// android.graphics.Canvas (nativeCanvas).
package n3

import androidx.compose.ui.graphics.Canvas
import androidx.compose.ui.graphics.nativeCanvas

object c_2 {
    @JvmStatic fun a(canvas: Canvas): android.graphics.Canvas = canvas.nativeCanvas
}
