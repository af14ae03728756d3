// Stand-in for LiveDataObservable.Result of CameraX (not served) under the copies' name: the value a LiveData holds.
package cameracore;

public final class Snapshot {
    public final Object value;

    public Snapshot(Object value) {
        this.value = value;
    }
}
