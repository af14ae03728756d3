@file:Suppress("INVISIBLE_MEMBER", "INVISIBLE_REFERENCE")

// Stand-in for Compose's Constraints readers under the name layoutunits gives them: constraints travel as the packed
// Long of a Constraints (R8 unboxed the value class), each read hands on to Constraints.
package layoutunits

import androidx.compose.ui.unit.Constraints

object ConstraintBits {
    @JvmStatic fun minWidth(constraints: Long): Int = Constraints(constraints).minWidth

    @JvmStatic fun maxWidth(constraints: Long): Int = Constraints(constraints).maxWidth

    @JvmStatic fun minHeight(constraints: Long): Int = Constraints(constraints).minHeight

    @JvmStatic fun maxHeight(constraints: Long): Int = Constraints(constraints).maxHeight
}
