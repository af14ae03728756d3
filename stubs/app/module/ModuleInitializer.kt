// Stands in for LiveKit's RTCModule WebRTC initialization (not served), under the names app.module gives it:
// initialize sets up the livekit.org.webrtc loopback; ModuleInstance is the marker object the provider returns.
package app.module

import android.content.Context
import app.rtc.RtcInitializer

object ModuleInitializer {
    fun initialize(appContext: Context) {
        RtcInitializer.init(appContext)
    }
}

object ModuleInstance
