// Stand-in for Compose ui-text's ShaderBrushSpan (internal to the library) under its R8 name: a the span's shader
// brush (b(size) = createShader on a packed Size), c the size the span was last drawn at (Unspecified until then).
package a5

import android.graphics.Shader
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.mutableStateOf
import androidx.compose.ui.geometry.Size
import androidx.compose.ui.graphics.ShaderBrush

class c_2(@JvmField val a: Brush, @JvmField val alpha: Float) {
    class Brush(private val brush: ShaderBrush) {
        fun b(size: Long): Shader = brush.createShader(Size(Float.fromBits((size ushr 32).toInt()), Float.fromBits(size.toInt())))
    }

    @JvmField
    val c: MutableState<Size> = mutableStateOf(Size.Unspecified)
}
