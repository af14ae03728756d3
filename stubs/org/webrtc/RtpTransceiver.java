// Stand-in for org.webrtc.RtpTransceiver (stream-webrtc-android).
package org.webrtc;

public class RtpTransceiver {
    private final String mid;
    private final RtpSender sender;
    private final RtpReceiver receiver;

    RtpTransceiver(String mid, RtpSender sender, RtpReceiver receiver) {
        this.mid = mid;
        this.sender = sender;
        this.receiver = receiver;
    }

    public String getMid() {
        return mid;
    }

    public RtpSender getSender() {
        return sender;
    }

    public RtpReceiver getReceiver() {
        return receiver;
    }
}
