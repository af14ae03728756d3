// Stand-in for Compose runtime's RememberObserverHolder (internal) under its R8 name: a remembered observer; d tells it
// that it was forgotten.
package u2

import androidx.compose.runtime.RememberObserver

class q1_2(@JvmField val observer: RememberObserver) {
    fun d() {
        observer.onForgotten()
    }
}
