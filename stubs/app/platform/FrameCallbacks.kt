// Stand-ins for Compose ui's AndroidUiFrameClock / AndroidUiDispatcher frame callbacks: the Choreographer the clock
// posts on, the queue of callbacks waiting for the next frame (guarded by lock), and one entry of it.
package app.platform

import android.view.Choreographer

class ChoreographerClock(val choreographer: Any = Choreographer.getInstance())

class FrameCallbackQueue {
    val lock: Any = Any()
    val callbacks: MutableList<FrameCallbackEntry> = ArrayList()
}

class FrameCallbackEntry(private val onFrame: (Long) -> Unit) : Choreographer.FrameCallback {
    override fun doFrame(frameTimeNanos: Long) {
        onFrame(frameTimeNanos)
    }
}
