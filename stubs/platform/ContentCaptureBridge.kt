// Stands in for Compose ui's ContentCaptureSessionCompat (coreshims) under the name platform gives it, handed on to
// androidx.core's ContentCaptureSessionCompat for the view's platform session.
package platform

import android.view.View
import android.view.contentcapture.ContentCaptureSession
import androidx.core.view.contentcapture.ContentCaptureSessionCompat

@Suppress("FunctionName")
fun ContentCaptureBridge(session: ContentCaptureSession, view: View): ContentCaptureSessionCompat =
    ContentCaptureSessionCompat.toContentCaptureSessionCompat(session, view)
