// Stand-in for livekit.org.webrtc.SessionDescription (LiveKit's WebRTC fork, not served; the same loopback as stubs/org/webrtc): the loopback's SDP text with its type.
package livekit.org.webrtc;

public class SessionDescription {
    public enum Type {
        OFFER, PRANSWER, ANSWER, ROLLBACK;

        public String canonicalForm() {
            return name().toLowerCase(java.util.Locale.US);
        }
    }

    public final Type type;
    /** R8 name of type. */
    public final Type a;
    public final String description;

    public SessionDescription(Type type, String description) {
        this.type = type;
        this.a = type;
        this.description = description;
    }
}
