// Stands in for Compose ui's ViewCompatShims.getContentCaptureSession under the name capture gives it: the
// platform session of the view (API 29 and up).
package capture

import android.view.View
import android.view.contentcapture.ContentCaptureSession

object CaptureSessions {
    fun sessionOf(view: View): ContentCaptureSession? = view.contentCaptureSession
}
