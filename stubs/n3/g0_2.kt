// Stands in for androidx.compose.ui.graphics.ColorKt (and RectangleShapeKt) under its R8 name: colors
// travel as packed Longs, as in the callers; d(argb) = Color(argb), n() = Black, a_3 = RectangleShape;
// x(rect) = RectHelper's toAndroidRect.
package n3

import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.RectangleShape
import androidx.compose.ui.graphics.Shape
import androidx.compose.ui.graphics.toAndroidRect
import androidx.compose.ui.geometry.Rect

object g0_2 {
    @JvmField val a_3: Shape = RectangleShape

    @JvmStatic fun d(argb: Long): Long = Color(argb).value.toLong()

    @JvmStatic fun n(): Long = Color.Black.value.toLong()

    /** Rect.toAndroidRect() */
    @JvmStatic fun x(rect: Rect): android.graphics.Rect = rect.toAndroidRect()
}
