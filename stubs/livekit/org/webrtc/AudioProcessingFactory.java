// Stand-in for livekit.org.webrtc.AudioProcessingFactory (LiveKit's WebRTC fork, not served): what builds the audio
// processing module of a peer connection factory.
package livekit.org.webrtc;

public interface AudioProcessingFactory {
}
