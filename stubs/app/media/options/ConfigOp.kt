// Stands in for LiveKit's media config manager (not served), under the name app.media.options gives it: applyChanges
// is the suspend step that a resumed SuspendStateMachine re-enters, called in its compiled form (the continuation
// as the argument).
package app.media.options

import kotlin.coroutines.Continuation

interface ConfigOp {
    fun applyChanges(continuation: Continuation<*>): Any?
}
