// Stand-in for org.webrtc.DefaultVideoDecoderFactory (stream-webrtc-android): plain, frames go uncoded.
package org.webrtc;

public class DefaultVideoDecoderFactory implements VideoDecoderFactory {
    public DefaultVideoDecoderFactory(EglBase.Context eglContext) {
    }
}
