// Stand-in for Compose runtime's Recomposer internals under its R8 name, with the fields its runner job's completion
// handler touches: the state lock (b), the close cause (d) and the state flow (t).
package u2

import androidx.compose.runtime.Recomposer
import kotlinx.coroutines.flow.MutableStateFlow

class u1_2 {
    @JvmField val b = Any()
    @JvmField var d: Throwable? = null
    @JvmField val t = MutableStateFlow(Recomposer.State.Inactive)
}
