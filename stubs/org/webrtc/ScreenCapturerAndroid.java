// Stand-in for org.webrtc.ScreenCapturerAndroid (stream-webrtc-android): yields generated frames for the
// shared screen; stopping ends the projection as the system would.
package org.webrtc;

import android.content.Context;
import android.content.Intent;
import android.media.projection.MediaProjection;

public class ScreenCapturerAndroid implements VideoCapturer, VideoSink {
    private final MediaProjection.Callback callback;
    private final FrameGenerator generator = new FrameGenerator("screen-capture");
    private CapturerObserver observer;
    private boolean capturing;

    public ScreenCapturerAndroid(Intent mediaProjectionPermissionResultData, MediaProjection.Callback mediaProjectionCallback) {
        this.callback = mediaProjectionCallback;
    }

    @Override
    public synchronized void initialize(SurfaceTextureHelper surfaceTextureHelper, Context context, CapturerObserver capturerObserver) {
        this.observer = capturerObserver;
    }

    @Override
    public synchronized void startCapture(int width, int height, int framerate) {
        if (observer == null) throw new IllegalStateException("Capturer not initialized");
        capturing = true;
        observer.onCapturerStarted(true);
        generator.start(width, height, framerate, observer);
    }

    @Override
    public synchronized void stopCapture() {
        if (!capturing) return;
        capturing = false;
        generator.stop();
        observer.onCapturerStopped();
        if (callback != null) callback.onStop();
    }

    @Override
    public synchronized void dispose() {
        stopCapture();
        generator.shutdown();
    }

    @Override
    public synchronized void changeCaptureFormat(int width, int height, int framerate) {
        // Unlike the library, which resizes its virtual display in place, this stops and restarts,
        // so the projection callback's onStop fires and a capturer that was never started begins
        // capturing.
        stopCapture();
        startCapture(width, height, framerate);
    }

    @Override
    public void onFrame(VideoFrame frame) {
        if (capturing) observer.onFrameCaptured(frame);
    }

    @Override
    public boolean isScreencast() {
        return true;
    }
}
