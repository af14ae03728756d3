// Stand-ins for the WebRTC pieces of LiveKit's RTCModule (not served), under the names the tree gives them: the audio
// processing factory type, and the peer connection factory with the holder the room's engine takes it through.
package app.rtc

import livekit.org.webrtc.PeerConnectionFactory

typealias AudioProcessingFactory = livekit.org.webrtc.AudioProcessingFactory

class PeerConnectionFactoryManager(val factory: PeerConnectionFactory)
