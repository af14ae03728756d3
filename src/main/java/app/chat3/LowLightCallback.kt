/*
 * Forwards each capture result's low-light boost state to the shared action. This happens only on
 * API 35 or newer, with a device present and low light enabled.
 */
package app.chat3

import android.hardware.camera2.CaptureResult
import android.os.Build
import app.capture.CaptureCallback
import app.capture.RequestMetadata
import app.coroutines.IdentityStore

class LowLightCallback(private val ref: TimelineAction) : CaptureCallback {
    override fun onCaptureResult(requestMetadata: RequestMetadata, templateType: Long, identityStore: IdentityStore) {
        if (Build.VERSION.SDK_INT >= 35 && ref.device != null && ref.lowLightEnabled) {
            val result = identityStore.result
            val value = result.get(CaptureResult.CONTROL_LOW_LIGHT_BOOST_STATE)
            if (value != null) {
                // Any reported state other than 1 is stored as 0, keyed by the action's own
                // session id.
                ref.setLowLightState(ref.sessionId, if (value.toInt() == 1) 1 else 0)
            }
        }
    }
}
