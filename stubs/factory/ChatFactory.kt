// Stand-in for the R8-merged event factory the session hub calls in com.google.firebase.messaging.g_2 (its body exists
// nowhere) under the name factory gives it: the event for an action, its name with its error.
package factory

import core.ErrorAction

class ChatFactory {
    companion object {
        @JvmStatic
        fun create(action: ErrorAction?): Any = action?.let { if (it.error != null) "${it.name}: ${it.error}" else it.name } ?: "unknown"
    }
}
