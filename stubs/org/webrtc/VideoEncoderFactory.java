// Stand-in for org.webrtc.VideoEncoderFactory (stream-webrtc-android): the loopback passes frames uncoded.
package org.webrtc;

public interface VideoEncoderFactory {
}
