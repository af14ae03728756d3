// Stands in for CameraX's CameraCoordinator under its R8 name: b = its lock, e = the camera operating mode
// (0 unspecified, 1 single, 2 concurrent).
package s;

public final class d_2 {
    public final Object b = new Object();
    public int e;
}
