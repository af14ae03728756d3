package frame

import android.view.Choreographer

/**
 * A frame callback; [kind] selects what the frame runs. Kind 2 (RunnableExecutor kind 2) runs the posted
 * command.
 */
class FrameCallbackAdapter(val target: Any, val kind: Int) : Choreographer.FrameCallback {
    override fun doFrame(frameTimeNanos: Long) {
        when (kind) {
            2 -> (target as Runnable).run()
            else -> throw IllegalStateException("FrameCallbackAdapter kind $kind")
        }
    }
}
