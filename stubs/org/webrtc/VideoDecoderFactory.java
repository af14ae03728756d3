// Stand-in for org.webrtc.VideoDecoderFactory (stream-webrtc-android): the loopback passes frames uncoded.
package org.webrtc;

public interface VideoDecoderFactory {
}
