// Stands in for camera-pipe's camera controls (androidx.camera.camera2.pipe.integration, not served), under the name
// app.chat3 gives them: a controller whose session holds the camera's settings by slot (exposure index, zoom step...)
// and applies a requested value to one of them. It is also the use-case camera that app.coroutines.CaptureCoroutine
// case 10 starts: closed once closed, its camera's provider, its session configuration and its surfaces' manager.
package app.chat3

import app.camera.SessionAdapter
import app.provider.Provider
import java.util.concurrent.ConcurrentHashMap
import java.util.concurrent.atomic.AtomicBoolean

class CameraController {
    val session = SettingsSession()
    val closed = AtomicBoolean(false)
    val provider = Provider()
    val sessionConfigAdapter: Lazy<SessionAdapter> = lazy { SessionAdapter() }
    val useCaseSurfaceManager: Lazy<SurfaceManager> = lazy { SurfaceManager() }

    class SettingsSession {
        private val values = ConcurrentHashMap<Int, Int>()

        /** Applies [value] to setting [slot] and answers the value now in force there. */
        suspend fun request(slot: Int, value: Int): Any? {
            values[slot] = value
            return values[slot]
        }
    }
}
