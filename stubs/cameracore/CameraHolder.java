// Stand-in for the holder of the app's R8-merged camera controller in camera-pipe's request cache (not served).
package cameracore;

import app.coroutines.d2_2;

public class CameraHolder {
    public final d2_2 camera;

    public CameraHolder(d2_2 camera) {
        this.camera = camera;
    }
}
