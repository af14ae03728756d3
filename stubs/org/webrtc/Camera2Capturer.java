// Stand-in for org.webrtc.Camera2Capturer (stream-webrtc-android): a camera that yields generated frames to
// its CapturerObserver.
package org.webrtc;

import android.content.Context;

public class Camera2Capturer implements CameraVideoCapturer {
    private final CameraEventsHandler events;
    private final FrameGenerator generator;
    private volatile String cameraName;
    private CapturerObserver observer;
    private int width;
    private int height;
    private int fps;
    private boolean capturing;

    Camera2Capturer(String cameraName, CameraEventsHandler events) {
        this.cameraName = cameraName;
        this.events = events;
        this.generator = new FrameGenerator("camera-" + cameraName);
    }

    @Override
    public void initialize(SurfaceTextureHelper surfaceTextureHelper, Context context, CapturerObserver capturerObserver) {
        this.observer = capturerObserver;
    }

    /**
     * Starts at once, on the caller's thread; WebRTC opens the camera asynchronously first.
     */
    @Override
    public synchronized void startCapture(int width, int height, int framerate) {
        if (observer == null) throw new IllegalStateException("Capturer not initialized");
        this.width = width;
        this.height = height;
        this.fps = framerate;
        if (events != null) events.onCameraOpening(cameraName);
        observer.onCapturerStarted(true);
        capturing = true;
        generator.start(width, height, framerate, observer);
        if (events != null) events.onFirstFrameAvailable();
    }

    @Override
    public synchronized void stopCapture() {
        if (!capturing) return;
        capturing = false;
        generator.stop();
        observer.onCapturerStopped();
        if (events != null) events.onCameraClosed();
    }

    @Override
    public synchronized void changeCaptureFormat(int width, int height, int framerate) {
        stopCapture();
        startCapture(width, height, framerate);
    }

    @Override
    public void dispose() {
        stopCapture();
        generator.shutdown();
    }

    @Override
    public boolean isScreencast() {
        return false;
    }

    @Override
    public void switchCamera(CameraSwitchHandler handler) {
        switchCamera(handler, "1".equals(cameraName) ? "0" : "1");
    }

    /**
     * Takes any name, and reports done even when not capturing; WebRTC reports a switch error for
     * an unknown camera or one not running.
     */
    @Override
    public synchronized void switchCamera(CameraSwitchHandler handler, String name) {
        cameraName = name;
        if (capturing) {
            if (events != null) events.onCameraOpening(name);
            generator.start(width, height, fps, observer);
        }
        if (handler != null) handler.onCameraSwitchDone("1".equals(name));
    }
}
