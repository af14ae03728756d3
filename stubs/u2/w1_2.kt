// Stands in for Compose's RecomposeScopeImpl under its R8 name u2.w1_2, as endRestartGroup (q_2.t()) returns it:
// the hand-expanded restart block set on it recomposes the group with the same composer as a u2.q_2.
package u2

import androidx.compose.runtime.ScopeUpdateScope

class w1_2(private val scope: ScopeUpdateScope) {

    /** The scope's owner (the slot-table removal releases the scope unless its owner is a u2.n_2). */
    @JvmField var a: Any? = null

    /** updateScope */
    fun f(block: Function2<*, *, *>) {
        @Suppress("UNCHECKED_CAST")
        val restart = block as Function2<Any?, Any?, Any?>
        scope.updateScope { composer, changed -> restart(q_2.of(composer), changed) }
    }

    /** The restart block; setting it is updateScope. */
    var d: Function2<*, *, *>? = null
        set(value) {
            field = value
            if (value != null) f(value)
        }
}
