// Stand-in for R8-merged pieces of CameraX's recorder that com.google.firebase.messaging.g_2 names (not served) under
// the names core gives them: the error action a session hub reports, and the R8-merged future callback (kind 29: the
// recorder's video-encoder session configured, or not).
package core

import futures.FutureCallback

/** The action whose error a session hub reports. */
class ErrorAction(@JvmField val name: String, @JvmField val error: Throwable? = null)

class TextStyleSpec(@JvmField val kind: Int, @JvmField val target: Any?, @JvmField val arg: Any?, @JvmField val flag: Boolean) : FutureCallback {
    @Volatile @JvmField var result: Any? = null
    @Volatile @JvmField var failure: Throwable? = null

    override fun onSuccess(result: Any?) {
        this.result = result
        // Kind 29: the recorder's current session is ready.
        val session = arg as? video.VideoEncoderSession
        if (kind == 29 && session != null && (target as? video.RecorderImpl)?.owner?.videoEncoderSession === session) session.state = 3
    }

    override fun onFailure(t: Throwable) {
        failure = t
        android.util.Log.w("Recorder", "VideoEncoder Setup error: $t")
    }
}
