// Stand-in for the Recomposer's internals (private to Compose runtime) under its R8 name, with the members its R8
// lambdas read: b the state lock, d the close cause, t the state flow, t() the awaiter of the next frame's work
// (deriveStateLocked), handed out once and only while the recomposer is not shutting down.
package u2

import androidx.compose.runtime.Recomposer
import kotlin.coroutines.Continuation
import kotlinx.coroutines.flow.MutableStateFlow

class u1_2 {
    @JvmField
    val b = Any()

    @JvmField
    var d: Throwable? = null

    @JvmField
    val t = MutableStateFlow(Recomposer.State.Inactive)

    /** The runner parked until there is work (set by whoever awaits it). */
    @JvmField
    var e: Continuation<Unit>? = null

    fun t(): Continuation<Unit>? {
        if (t.value <= Recomposer.State.ShuttingDown) {
            e = null
            return null
        }
        return e.also { e = null }
    }
}
