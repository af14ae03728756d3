// Stands in for Compose ui-geometry's Size getters in their compiled (inline-class) form: width and height of a Size.
package geometry

import androidx.compose.ui.geometry.Size

object SizeMath {
    @JvmStatic fun width(size: Size): Float = size.width
    @JvmStatic fun height(size: Size): Float = size.height
}
