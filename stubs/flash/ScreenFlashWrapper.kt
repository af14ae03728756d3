// Stands in for CameraX's ScreenFlashWrapper: the listener waiting for the screen flash, kept under lock, and
// applyPending (completePendingScreenFlashListener), which tells it once and forgets it.
package flash

import image.ScreenFlashListener

class ScreenFlashWrapper {
    @JvmField val lock = Any()
    @JvmField var pendingListener: ScreenFlashListener? = null

    fun applyPending() {
        val listener = synchronized(lock) { pendingListener.also { pendingListener = null } }
        listener?.apply()
    }
}
