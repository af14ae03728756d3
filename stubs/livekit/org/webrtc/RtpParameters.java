// Stand-in for livekit.org.webrtc.RtpParameters (LiveKit's WebRTC fork, not served): the encodings a sender
// is asked to use.
package livekit.org.webrtc;

public class RtpParameters {
    public static class Encoding {
        public String rid;
        public boolean active = true;
        public Double scaleResolutionDownBy;

        public Encoding(String rid, Double scaleResolutionDownBy) {
            this.rid = rid;
            this.scaleResolutionDownBy = scaleResolutionDownBy;
        }
    }
}
