// Stands in for CameraX's SystemTimeProvider (not served), under the name app.call gives it: the system's clocks.
package app.call

import android.os.SystemClock
import app.media.MediaClock

class CallClock : MediaClock {
    override fun uptimeUs(): Long = SystemClock.uptimeMillis() * 1000

    override fun realtimeUs(): Long = SystemClock.elapsedRealtimeNanos() / 1000
}
