// Stands in for foundation-layout's columnMeasurePolicy under the name app.layout gives it, read with the
// caller's composer (hands on to d2.w_2.a).
package app.layout

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.runtime.Composer
import androidx.compose.ui.Alignment
import androidx.compose.ui.layout.MeasurePolicy

fun columnMeasurePolicy(arrangement: Arrangement.Vertical, alignment: Alignment.Horizontal, composer: Composer, changed: Int): MeasurePolicy =
    d2.w_2.a(arrangement, alignment, composer, changed)
