// Stands in for foundation-layout's ColumnKt under the invented name foundation.ColumnLayout: measurePolicy =
// columnMeasurePolicy, read with the caller's composer (through d2.w_2); and its ColumnScopeInstance, which the
// library keeps internal, as foundation.ColumnScopeInstance.
package foundation

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.ColumnScope
import androidx.compose.runtime.Composer
import androidx.compose.ui.Alignment
import androidx.compose.ui.layout.MeasurePolicy

object ColumnLayout {
    @JvmStatic
    fun measurePolicy(arrangement: Arrangement.Vertical, alignment: Alignment.Horizontal, composer: Composer, changed: Int): MeasurePolicy =
        d2.w_2.a(arrangement, alignment, composer, changed)
}

val ColumnScopeInstance: ColumnScope = d2.z_2.a
