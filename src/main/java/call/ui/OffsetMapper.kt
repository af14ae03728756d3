/*
 * Sizes a layout by adding fixed width and size offsets to two incoming coordinates and passes the
 * result, with an empty map and the given function, to layout.b.c0. b_2.g and b_2.f each combine
 * one sum with the stored right value. Both tag branches run the same steps, so tag currently does
 * not change the result.
 */
package call.ui

import c5.b_2
import app.lambdas.y_2
import kotlin.jvm.functions.Function1
import kotlin.jvm.functions.Function3
import kotlin.jvm.internal.Lambda

class OffsetMapper(
    val layout: y_2,
    val right: Long,
    val width: Int,
    val size: Int,
    val tag: Int,
) : Lambda<Any?>(3),
    Function3<Any?, Any?, Any?, Any?> {
    override operator fun invoke(
        extraSmall: Any?,
        small: Any?,
        medium: Any?,
    ): Any? =
        when (tag) {
            0 -> {
                val extraLarge = (extraSmall as Number).toInt()
                val large = (small as Number).toInt()
                val extraLargeWidth = medium as Function1<*, *>
                // Example: extraSmall = 100 and width = 16 give b_2.g the value 116, and small =
                // 40 with size = 8 gives b_2.f the value 48, both paired with right.
                val w = b_2.g(extraLarge + width, right)
                val h = b_2.f(large + size, right)
                layout.b.c0(w, h, emptyMap(), extraLargeWidth)
            }

            else -> {
                val left = (extraSmall as Number).toInt()
                val t = (small as Number).toInt()
                val extraSmallWidth = medium as Function1<*, *>
                val w = b_2.g(left + width, right)
                val h = b_2.f(t + size, right)
                layout.b.c0(w, h, emptyMap(), extraSmallWidth)
            }
        }
}
