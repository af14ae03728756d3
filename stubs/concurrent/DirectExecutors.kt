// Stand-in for CameraX's CameraXExecutors.directExecutor (not served) under the name concurrent gives it.
package concurrent

import java.util.concurrent.Executor

object DirectExecutors {
    private val direct = Executor { it.run() }

    fun direct(): Executor = direct
}
