// Stand-in for livekit.org.webrtc.RtpTransceiver (LiveKit's WebRTC fork, not served; the same loopback as stubs/org/webrtc).
package livekit.org.webrtc;

public class RtpTransceiver {
    private final String mid;
    private final RtpSender sender;
    /** R8 name of the sender field. */
    public final RtpSender b;
    private final RtpReceiver receiver;
    private volatile boolean stopped;

    RtpTransceiver(String mid, RtpSender sender, RtpReceiver receiver) {
        this.mid = mid;
        this.sender = sender;
        this.b = sender;
        this.receiver = receiver;
    }

    public String getMid() {
        return mid;
    }

    public RtpSender getSender() {
        return sender;
    }

    /** R8 name of isStopped(). */
    public boolean c() {
        return stopped;
    }

    /** R8 name of stop(). */
    public void e() {
        stopped = true;
    }

    public RtpReceiver getReceiver() {
        return receiver;
    }
}
