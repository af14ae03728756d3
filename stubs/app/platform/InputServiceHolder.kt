// Stand-in for Compose ui's text-input service side (AndroidPlatformTextInputSession's host): its state, a pending
// request and the queue of commands not yet sent to the IME.
package app.platform

import java.util.concurrent.atomic.AtomicReference

class InputServiceHolder {
    val state: InputServiceState = InputServiceState()
}

class InputServiceState {
    val pending: AtomicReference<Any?> = AtomicReference(null)
    val queue: MutableList<Any?> = ArrayList()
}
