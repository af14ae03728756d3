// Stand-in for CameraX's Threads.checkMainThread (not served) under the name the copies give it: the request
// queue runs on the main thread.
package threading;

import android.os.Looper;

public final class ThreadChecks {
    private ThreadChecks() {
    }

    public static void assertOnQueue() {
        if (Looper.myLooper() != Looper.getMainLooper()) {
            throw new IllegalStateException("Not in application's main thread");
        }
    }
}
