// Stand-in for foundation's PinnableContainer as its FocusableNode holds it, under the name app.lambdas gives it:
// retain() pins the focused item in its container (a lazy list keeps it composed) and release() unpins it.
package app.lambdas

import androidx.compose.ui.layout.PinnableContainer

class Disposable(private val container: PinnableContainer) {
    private var handle: PinnableContainer.PinnedHandle? = null

    fun retain() {
        if (handle == null) handle = container.pin()
    }

    fun release() {
        handle?.release()
        handle = null
    }
}
