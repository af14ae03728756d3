// Stands in for foundation-layout's PaddingKt under its R8 name (sizes in dp): c(horizontal, vertical, mask) =
// PaddingValues, j(modifier, all), k(modifier, horizontal, vertical), l(modifier, horizontal, vertical, mask),
// m(modifier, start, top, end, bottom) and n(modifier, start, top, end, bottom, mask) = padding; a set mask bit keeps that side at 0.
// R8 merged IntrinsicKt into it: o(modifier) = width(IntrinsicSize.Max), the width of Material3's dropdown menu column.
package androidx.compose.foundation.layout

import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp

object a_2 {
    @JvmStatic fun o(modifier: Modifier): Modifier = modifier.width(IntrinsicSize.Max)

    private fun side(value: Float, mask: Int, bit: Int) = if (mask and (1 shl bit) != 0) 0.dp else value.dp

    @JvmStatic fun c(horizontal: Float, vertical: Float, mask: Int): PaddingValues =
        PaddingValues(side(horizontal, mask, 0), side(vertical, mask, 1))

    @JvmStatic fun j(modifier: Modifier, all: Float): Modifier = modifier.padding(all.dp)

    @JvmStatic fun k(modifier: Modifier, horizontal: Float, vertical: Float): Modifier = modifier.padding(horizontal.dp, vertical.dp)

    @JvmStatic fun l(modifier: Modifier, horizontal: Float, vertical: Float, mask: Int): Modifier =
        modifier.padding(side(horizontal, mask, 0), side(vertical, mask, 1))

    @JvmStatic fun m(modifier: Modifier, start: Float, top: Float, end: Float, bottom: Float): Modifier =
        modifier.padding(start.dp, top.dp, end.dp, bottom.dp)

    @JvmStatic fun n(modifier: Modifier, start: Float, top: Float, end: Float, bottom: Float, mask: Int): Modifier =
        modifier.padding(side(start, mask, 0), side(top, mask, 1), side(end, mask, 2), side(bottom, mask, 3))
}
