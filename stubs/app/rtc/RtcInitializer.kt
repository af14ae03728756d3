// Stand-in for LiveKit's one-time WebRTC setup (io.livekit.android.LiveKit.init, not served), under the name
// the tree gives it: initializes the livekit.org.webrtc loopback.
package app.rtc

import android.content.Context
import livekit.org.webrtc.PeerConnectionFactory

object RtcInitializer {
    fun init(appContext: Context) {
        PeerConnectionFactory.initialize(
            PeerConnectionFactory.InitializationOptions.builder(appContext).createInitializationOptions()
        )
    }
}
