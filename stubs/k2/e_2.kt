// Stands in for androidx.compose.foundation.shape.RoundedCornerShapeKt under its R8 name: a = d() = CircleShape,
// a(size) = RoundedCornerShape(size.dp), a(percent: Int) = RoundedCornerShape(percent), b(topStart, topEnd, bottomEnd, bottomStart) in dp.
package k2

import androidx.compose.foundation.shape.CircleShape
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.ui.unit.dp

object e_2 {
    @JvmField val a: RoundedCornerShape = CircleShape

    @JvmStatic fun d(): RoundedCornerShape = CircleShape

    @JvmStatic fun a(size: Float): RoundedCornerShape = RoundedCornerShape(size.dp)

    /** RoundedCornerShape(percent): an Int is a percentage of the shorter side. */
    @JvmStatic fun a(percent: Int): RoundedCornerShape = RoundedCornerShape(percent)

    @JvmStatic
    fun b(topStart: Float, topEnd: Float, bottomEnd: Float, bottomStart: Float): RoundedCornerShape =
        RoundedCornerShape(topStart.dp, topEnd.dp, bottomEnd.dp, bottomStart.dp)
}
