// Stand-in for org.webrtc.VideoSink (stream-webrtc-android).
package org.webrtc;

public interface VideoSink {
    void onFrame(VideoFrame frame);
}
