/*
 * Writes errors to the Android log under tags prefixed "AS/". The no-argument constructor turns
 * logging on only when DeviceQuirks reports a SurfaceOrderQuirk, and every call is skipped while
 * enabled is false.
 */
package app.call

import android.util.Log
import androidx.camera.core.internal.compat.quirk.SurfaceOrderQuirk
import androidx.camera.core.internal.compat.quirk.DeviceQuirks

internal class SignalingLogger(val enabled: Boolean) {

    constructor() : this(DeviceQuirks.get(SurfaceOrderQuirk::class.java) != null)

    fun logDebug(tag: String, message: String) {
        if (enabled) {
            // Debug messages are not written out; only the tag is built.
            "$TAG$tag"
        }
    }

    fun logError(throwable: Exception, tag: String, message: String) {
        if (enabled) {
            Log.e("$TAG$tag", message, throwable)
        }
    }

    private companion object {
        const val TAG = "AS/"
    }
}
