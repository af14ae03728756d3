// Stand-in for CameraX's CameraXExecutors (androidx.camera.core.impl.utils.executor, not served) under the name
// executors gives it.
package executors

import android.os.Handler
import android.os.Looper
import java.util.concurrent.Executor

object CameraExecutors {
    private val main by lazy { Handler(Looper.getMainLooper()) }

    @JvmStatic
    fun mainThreadExecutor(): Executor = Executor { main.post(it) }
}
