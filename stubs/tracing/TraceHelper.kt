// Stand-in for CameraX's trace and thread checks (androidx.tracing.Trace, Threads.checkMainThread; not served)
// under the name tracing gives them.
package tracing

import android.os.Looper
import android.os.Trace

object TraceHelper {
    @JvmStatic
    fun beginSection(name: String) {
        Trace.beginSection(name)
    }

    @JvmStatic
    fun checkMainThread() {
        check(Looper.getMainLooper().thread === Thread.currentThread()) { "Not in application's main thread" }
    }
}
