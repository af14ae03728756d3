// Stand-in for a CameraX result callback (not served) under the copies' name: the value once it is there.
package cameracore;

public interface ResultCallback {
    void onResult(Object value);
}
