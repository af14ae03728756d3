// Stands in for foundation-layout's SizeKt under its R8 name: a = fillMaxWidth(), c = fillMaxSize(),
// g(modifier, min, max, mask) = heightIn(min.dp, max.dp) (a set mask bit 0/1 keeps min/max unspecified),
// k(modifier, size) = size(size.dp), o(modifier, width) = width(width.dp); c(modifier) = fillMaxSize, d(modifier) = fillMaxWidth, e(modifier, height) = height,
// a(modifier, minWidth, minHeight) = defaultMinSize(minWidth.dp, minHeight.dp).
package androidx.compose.foundation.layout

import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.Dp
import androidx.compose.ui.unit.dp

object d_2 {
    @JvmField val a: Modifier = Modifier.fillMaxWidth()
    @JvmField val c: Modifier = Modifier.fillMaxSize()

    @JvmStatic
    fun g(modifier: Modifier, min: Float, max: Float, mask: Int): Modifier =
        modifier.heightIn(if (mask and 1 != 0) Dp.Unspecified else min.dp, if (mask and 2 != 0) Dp.Unspecified else max.dp)

    @JvmStatic fun k(modifier: Modifier, size: Float): Modifier = modifier.size(size.dp)

    @JvmStatic fun o(modifier: Modifier, width: Float): Modifier = modifier.width(width.dp)

    @JvmStatic fun c(modifier: Modifier): Modifier = modifier.fillMaxSize()

    @JvmStatic fun d(modifier: Modifier): Modifier = modifier.fillMaxWidth()

    @JvmStatic fun e(modifier: Modifier, height: Float): Modifier = modifier.height(height.dp)

    @JvmStatic
    fun a(modifier: Modifier, minWidth: Float, minHeight: Float): Modifier = modifier.defaultMinSize(minWidth.dp, minHeight.dp)
}
