// Stand-in for Compose ui's InputMethodSession: the platform text input it serves, what runs once it is disposed,
// and the weakly held input requests (connections) it opened.
package app.platform

import app.input.session.PlatformTextInput
import app.node.ObjectVector
import app.node.WeakRequestRef

class InputSessionHandle(val input: PlatformTextInput, val onDisposed: () -> Unit) {
    val lock: Any = Any()
    var disposed: Boolean = false
    val requests: ObjectVector<WeakRequestRef> = ObjectVector()
}
