// Stand-in for livekit.org.webrtc.VideoEncoder: the loopback passes frames uncoded, so an encoder does no work here.
package livekit.org.webrtc;

public interface VideoEncoder {
}
