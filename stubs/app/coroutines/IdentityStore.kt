// Stands in for camera-pipe's FrameInfo (not served), under the name app.coroutines gives it: a completed frame's
// capture result.
package app.coroutines

import android.hardware.camera2.CaptureResult

interface IdentityStore {
    val result: CaptureResult
}
