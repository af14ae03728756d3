// Stands in for an interface of LiveKit's WebRTC build (not served) under its R8 name d1_2 (real name not known): a
// that takes a float array and an index.
package livekit.org.webrtc;

public interface d1_2 {
    void a(float[] values, int index);
}
