// Stands in for foundation's LazyLayoutMeasureScope implementation under its R8 name: b = the measure scope it wraps,
// whose c0 is MeasureScope.layout(width, height, alignmentLines, placementBlock).
package app.lambdas

import androidx.compose.ui.layout.AlignmentLine
import androidx.compose.ui.layout.MeasureResult
import androidx.compose.ui.layout.MeasureScope
import androidx.compose.ui.layout.Placeable

class y_2(measureScope: MeasureScope) {
    @JvmField val b = Scope(measureScope)

    class Scope(private val scope: MeasureScope) {
        @Suppress("UNCHECKED_CAST")
        fun c0(width: Int, height: Int, alignmentLines: Map<AlignmentLine, Int>, placement: kotlin.jvm.functions.Function1<*, *>): MeasureResult =
            scope.layout(width, height, alignmentLines) {
                (placement as (Placeable.PlacementScope) -> Unit)(this)
            }
    }
}
