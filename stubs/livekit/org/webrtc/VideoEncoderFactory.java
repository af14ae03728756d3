// Stand-in for livekit.org.webrtc.VideoEncoderFactory: the loopback passes frames uncoded, so a factory only names
// the codecs it would offer and the encoder for one of them.
package livekit.org.webrtc;

public interface VideoEncoderFactory {
    VideoEncoder createEncoder(VideoCodecInfo info);

    VideoCodecInfo[] getSupportedCodecs();
}
