// Stands in for foundation's BackgroundKt and ClickableKt under their R8 name: b(modifier, color, shape) (also with a Color) and
// c(modifier, color) = background (colors packed as Longs), f(modifier, enabled, label, role, onClick, mask) =
// clickable (a set mask bit 0/1 keeps enabled/label at their defaults).
package androidx.compose.foundation

import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.RectangleShape
import androidx.compose.ui.graphics.Shape
import androidx.compose.ui.semantics.Role

@Suppress("UNCHECKED_CAST")
object a_2 {
    @JvmStatic fun b(modifier: Modifier, color: Long, shape: Shape): Modifier = modifier.background(Color(color.toULong()), shape)

    @JvmStatic fun b(modifier: Modifier, color: Color, shape: Shape): Modifier = modifier.background(color, shape)

    @JvmStatic fun c(modifier: Modifier, color: Long): Modifier = modifier.background(Color(color.toULong()), RectangleShape)

    @JvmStatic
    fun f(modifier: Modifier, enabled: Boolean, label: String?, role: Role?, onClick: Any, mask: Int): Modifier =
        modifier.clickable(
            enabled = if (mask and 1 != 0) true else enabled, onClickLabel = if (mask and 2 != 0) null else label, role = role,
            onClick = onClick as () -> Unit
        )
}
