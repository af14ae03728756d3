// Stand-in for a thread factory's settings in the camera executors (not served), under the copies' name: the
// priority and StrictMode policy each of its threads runs with.
package executors;

import android.os.StrictMode;

public final class ThreadConfig {
    public final int priority;
    public final StrictMode.ThreadPolicy policy;

    public ThreadConfig(int priority, StrictMode.ThreadPolicy policy) {
        this.priority = priority;
        this.policy = policy;
    }
}
