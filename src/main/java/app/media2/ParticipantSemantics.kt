/*
 * Applies a participant's name and speaking state to a k_2 scope through v_2 calls. Kind 0 passes
 * a text built from the name plus a label chosen by speaking. Other kinds pass the plain name.
 */
package app.media2

import n4.k_2
import n4.v_2

internal class ParticipantSemantics(val name: String, val speaking: Boolean, private val kind: Int) : (Any?) -> Any? {
    override fun invoke(p1: Any?): Any = when (kind) {
        0 -> {
            val scope = p1 as k_2
            v_2.c(scope, "$name ses etkinliği")
            v_2.e(scope, if (speaking) "Konuşuyor" else "Sessiz")
        }
        else -> {
            val scope = p1 as k_2
            v_2.d(scope, 0)
            v_2.c(scope, name)
            // This v_2 call runs only for a participant who is not speaking.
            if (!speaking) {
                v_2.a(scope)
            }
            Unit
        }
    }
}
