// Stands in for camera-pipe's camera controls (androidx.camera.camera2.pipe.integration, not served), under the name
// app.chat3 gives them: a controller whose session holds the camera's settings by slot (exposure index, zoom step...)
// and applies a requested value to one of them.
package app.chat3

import java.util.concurrent.ConcurrentHashMap

class CameraController {
    val session = SettingsSession()

    class SettingsSession {
        private val values = ConcurrentHashMap<Int, Int>()

        /** Applies [value] to setting [slot] and answers the value now in force there. */
        suspend fun request(slot: Int, value: Int): Any? {
            values[slot] = value
            return values[slot]
        }
    }
}
