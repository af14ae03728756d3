// Stands in for androidx.compose.ui.platform.AndroidCompositionLocals_androidKt under its R8 name: b and c()
// are LocalContext.
package g4

import androidx.compose.ui.platform.LocalContext

object u0_2 {
    @JvmField val b = LocalContext

    @JvmStatic fun c() = LocalContext
}
