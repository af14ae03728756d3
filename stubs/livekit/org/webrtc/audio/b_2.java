// Stand-in for LiveKit's audio-device callback under its R8 name (LiveKit's WebRTC fork, not served): what a session
// hub hands audio events to (com.google.firebase.messaging.g_2 task 18).
package livekit.org.webrtc.audio;

public interface b_2 {
    void a(Object event);
}
