// Stand-in for Compose's TextInputServiceAndroid (its command queue) under the name input gives it: the text
// field's view, its input host (store.AppDataStore), the queued commands (dispatch.Dispatcher) and the posted task
// that will run them (tasks.DeferredTask kind 6).
package input

import android.view.View
import dispatch.Dispatcher

class KeyboardSession(val view: View, val inputHost: Any?) {
    val commands = Dispatcher()
    var pendingTask: Runnable? = null
}
