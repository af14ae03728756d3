// Stand-in for LiveKit's SessionDescription.toProtoSessionDescription (under its R8 name): a WebRTC description in
// the form the signal protocol carries (livekit.SessionDescription: type, sdp and the transceivers' mid map).
package vc

import livekit.org.webrtc.SessionDescription

class ProtoSessionDescription(val type: String, val sdp: String, val midToTrackId: Map<String, String>)

object r_2 {
    @JvmStatic
    fun a(description: SessionDescription, midToTrackId: Map<String, String>?): ProtoSessionDescription =
        ProtoSessionDescription(description.type.canonicalForm(), description.description, midToTrackId.orEmpty())
}
