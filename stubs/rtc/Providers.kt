// Stand-in for LiveKit's Dagger providers of WebRTC set-up (io.livekit.android.dagger RTCModule, not served) under
// the names rtc gives them in app.media2.BillingEventLogger: providers asked before the peer-connection pieces are
// built, and the marker that WebRTC was initialized.
package rtc

import inject.Provider

/** A provider asked first, for its side effect of setting WebRTC up. */
interface EagerProvider : Provider

/** A provider asked before the component is built, so what it loads is ready. */
interface PreloadProvider : Provider

/** WebRTCInitialization: the marker that PeerConnectionFactory was initialized. */
class WebRtcInitialization
