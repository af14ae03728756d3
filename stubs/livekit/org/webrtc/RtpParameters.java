// Stand-in for livekit.org.webrtc.RtpParameters (LiveKit's WebRTC fork, not served): the encodings a sender
// is asked to use.
package livekit.org.webrtc;

public class RtpParameters {
    public static class Encoding {
        public String rid;
        public boolean active = true;
        public double bitratePriority = 1.0;
        public int networkPriority = 1;
        public Integer maxBitrateBps;
        public Integer maxFramerate;
        public Integer numTemporalLayers;
        public Double scaleResolutionDownBy;

        public Encoding(String rid, Double scaleResolutionDownBy) {
            this.rid = rid;
            this.scaleResolutionDownBy = scaleResolutionDownBy;
        }
    }
}
