/*
 * Node-visiting callbacks that record matches into the shared ObjectRef state, with kind picking
 * the node type, what is stored and what each visit returns.
 */
package app.compose.host

import g3.a_3
import g3.p
import kotlin.jvm.internal.Lambda
import kotlin.jvm.internal.Ref

class StateLambda1(
    @JvmField val kind: Int,
    @JvmField val state: Ref.ObjectRef<Any?>,
) : Lambda<Any?>(1), Function1<Any?, Any?> {

    @Suppress("UNCHECKED_CAST")
    override fun invoke(p1: Any?): Any? {
        when (this.kind) {
            0 -> {
                val node = p1 as l3.t_2
                // Each call overwrites the stored node, so the last node visited wins.
                this.state.element = node
                return true
            }

            1 -> {
                val node = p1 as f4.g2_2
                val prefetchState = (node as h2.d1_2).q
                val ref = this.state
                // The first visit creates the list with a8.a_2.G; later visits append to it, and
                // the skip value is returned every time.
                var states = ref.element as MutableList<Any?>?
                if (states != null) {
                    states.add(prefetchState)
                } else {
                    states = a8.a_2.G(*arrayOf(prefetchState))
                }
                ref.element = states
                return f4.f2_2.SkipSubtreeAndContinueTraversal
            }

            2 -> {
                val node = p1 as f4.g2_2
                val keepSearching: Boolean
                // A match is stored and answered with false; any other node leaves the state as it
                // is and returns true.
                if ((node as g3.q_2).a_3.p) {
                    this.state.element = node
                    keepSearching = false
                } else {
                    keepSearching = true
                }
                return keepSearching
            }

            else -> {
                val node = p1 as z3.f_2
                val ref = this.state
                val current = ref.element
                // Only the first matching node is kept.
                if (current == null && node.s) {
                    ref.element = node
                }
                // True is returned even after a match, so later nodes are still offered but never
                // replace it.
                return true
            }
        }
    }
}
