// Stand-in for a Compose ui node that keeps the density it lays out with (LambdaDispatch kind 6), under its R8
// name: c0(density) sets it.
package f4

import androidx.compose.ui.unit.Density

class j0_2 {
    @JvmField var density: Density? = null

    fun c0(value: Density) {
        density = value
    }
}
