// Stand-in for CameraX's Observable.Observer (not served) under the copies' name.
package cameracore;

public interface Observer {
    void onNewData(Object value);

    void onError(Throwable error);
}
