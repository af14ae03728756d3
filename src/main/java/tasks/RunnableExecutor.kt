/*
 * Adapts four kinds of target to Executor. Kind 0 posts to a Handler, and kind 1 posts to a
 * HandlerOwner's handler. Kind 2 runs the command as a Choreographer frame callback. Any other
 * kind hands it to a WrappedExecutor's inner executor.
 */
package tasks

import android.os.Handler
import android.view.Choreographer
import audio.HandlerOwner
import app.call4.CameraPipelineTask
import exec.WrappedExecutor
import frame.FrameCallbackAdapter
import java.util.concurrent.Executor

class RunnableExecutor(@JvmField val target: Any, @JvmField val kind: Int) : Executor {
    override fun execute(command: Runnable) {
        when (kind) {
            // Handler.post returns false when the looper is quitting. That result is ignored, so
            // the command is then dropped silently.
            0 -> (target as Handler).post(command)
            1 -> {
                val owner: HandlerOwner = target as HandlerOwner
                owner.handler.post(command)
            }
            2 -> {
                (target as Choreographer).postFrameCallback(FrameCallbackAdapter(command, 2))
            }
            else -> {
                val wrapped: WrappedExecutor = target as WrappedExecutor
                // The command is wrapped in CameraPipelineTask before reaching the inner executor.
                wrapped.executor.execute(CameraPipelineTask(8, wrapped, command))
            }
        }
    }
}
