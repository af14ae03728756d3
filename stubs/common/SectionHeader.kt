// Stand-in for CameraX's CameraXExecutors (androidx.camera.core.impl.utils.executor, not served) under the name
// common.SectionHeader gives it in app.dispatch.MultiTaskDispatcher: the direct listener executor, and a shared
// background executor.
package common

import java.util.concurrent.Executor
import java.util.concurrent.Executors

object SectionHeader {
    private val background by lazy {
        Executors.newCachedThreadPool { Thread(it, "CameraX-background").apply { isDaemon = true } }
    }

    /** directExecutor: listeners run on the thread that completes. */
    @JvmStatic
    fun listenerExecutor(): Executor = Executor { it.run() }

    @JvmStatic
    fun backgroundExecutor(): Executor = background
}
