// Stands in for Compose ui's ViewCompatShims.setImportantForContentCapture under the name viewcompat gives it,
// handed on to androidx.core's ViewCompat.
package viewcompat

import android.view.View
import androidx.core.view.ViewCompat

object ContentCaptureSetup {
    /** Marks the view important for content capture. */
    fun prepare(view: View) = ViewCompat.setImportantForContentCapture(view, ViewCompat.IMPORTANT_FOR_CONTENT_CAPTURE_YES)
}
