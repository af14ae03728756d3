// Stands in for CameraX's thread checks (androidx.camera.core.impl.utils.Threads, not served): checkMainThread throws
// when it is called off the main thread.
package threads;

import android.os.Looper;

public final class ThreadChecks {
    private ThreadChecks() {
    }

    public static void checkMainThread() {
        if (Looper.getMainLooper() != Looper.myLooper()) {
            throw new IllegalStateException("Not in application's main thread");
        }
    }
}
