// Stands in for foundation-layout's BoxKt under the invented name app.ui.callbacks.BoxLayout: measurePolicy =
// maybeCachedBoxMeasurePolicy (through d2.q_2).
package app.ui.callbacks

import androidx.compose.ui.Alignment
import androidx.compose.ui.layout.MeasurePolicy

object BoxLayout {
    @JvmStatic
    fun measurePolicy(alignment: Alignment, propagateMinConstraints: Boolean): MeasurePolicy =
        d2.q_2.d(alignment, propagateMinConstraints)
}
