// Stand-in for camera-pipe's SessionConfigAdapter (androidx.camera.camera2.pipe.integration, not served) under the
// name app.camera gives it: whether the session configuration is valid, its capture request and its surfaces; a
// surface found closed makes it invalid.
package app.camera

import app.session.CaptureRequest
import app.session.SessionSurface
import app.session.SurfaceClosedException
import kotlinx.coroutines.flow.MutableStateFlow

class SessionAdapter {
    val status = MutableStateFlow(Validity(true))
    val request = MutableStateFlow<CaptureRequest?>(null)
    val surfaces = MutableStateFlow<List<SessionSurface>>(emptyList())

    fun reportSurfaceInvalid(error: SurfaceClosedException) {
        status.value = Validity(false)
    }

    class Validity(private val valid: Boolean) {
        fun isValid(): Boolean = valid
    }
}
