// Stands in for ui-unit's ConstraintsKt under its R8 name: g/f = constrainWidth/constrainHeight of a size against
// packed Constraints.
package c5

import androidx.compose.ui.unit.Constraints
import androidx.compose.ui.unit.constrainHeight
import androidx.compose.ui.unit.constrainWidth

object b_2 {
    @JvmStatic fun g(width: Int, constraints: Long): Int = Constraints(constraints).constrainWidth(width)

    @JvmStatic fun f(height: Int, constraints: Long): Int = Constraints(constraints).constrainHeight(height)
}
