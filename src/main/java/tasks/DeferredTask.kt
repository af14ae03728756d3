package tasks

import android.view.View
import android.view.inputmethod.InputMethodManager
import app.welvitro.android.push.PushRegistration
import app.welvitro.android.push.PushSession
import app.call4.WebRtcCallSession
import app.media2.AacRecorder
import app.welvitro.android.WelvitroApp
import java.io.File

/**
 * kind selects how target is cast and which action runs.
 */
class DeferredTask(@JvmField val target: Any?, @JvmField val kind: Int) : Runnable {
    override fun run() {
        when (kind) {
            5 -> {
                val webRtcCallSession = target as WebRtcCallSession
                // The ICE-connected follow-up is skipped once the session is disposed.
                if (!webRtcCallSession.disposed) webRtcCallSession.onIceConnected.invoke()
            }
            7 -> {
                val view = target as View
                (view.context.getSystemService("input_method") as InputMethodManager).showSoftInput(view, 0)
            }
            4 -> {
                val welvitroApp = target as WelvitroApp
                File(welvitroApp.cacheDir, "secret-media").deleteRecursively()
            }
            8 -> PushRegistration.unregisterInBackground(target as PushSession)
            13 -> (target as AacRecorder).run()
            // The camera-pipe, keyboard, font, buffer-pool, DataStore, audio-router and view kinds are in
            // DeferredTaskRest.kt.
            else -> throw IllegalArgumentException("DeferredTask kind $kind")
        }
    }
}
