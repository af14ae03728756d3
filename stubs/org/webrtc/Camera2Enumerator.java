// Stand-in for org.webrtc.Camera2Enumerator (stream-webrtc-android): two cameras, "0" at the back and "1"
// at the front, whose capturers yield generated frames.
package org.webrtc;

import android.content.Context;

public class Camera2Enumerator {
    static final String[] NAMES = {"0", "1"};

    public Camera2Enumerator(Context context) {
    }

    public String[] getDeviceNames() {
        return NAMES.clone();
    }

    public boolean isFrontFacing(String deviceName) {
        return "1".equals(deviceName);
    }

    public boolean isBackFacing(String deviceName) {
        return "0".equals(deviceName);
    }

    public CameraVideoCapturer createCapturer(String deviceName, CameraVideoCapturer.CameraEventsHandler eventsHandler) {
        return new Camera2Capturer(deviceName, eventsHandler);
    }
}
