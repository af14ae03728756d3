// Stand-in for org.webrtc.DefaultVideoEncoderFactory (stream-webrtc-android): plain, frames go uncoded.
package org.webrtc;

public class DefaultVideoEncoderFactory implements VideoEncoderFactory {
    public DefaultVideoEncoderFactory(EglBase.Context eglContext, boolean enableIntelVp8Encoder, boolean enableH264HighProfile) {
    }
}
