// Stands in for a CameraX internal listener under its R8 name a0.k1_2 (CameraX is not served; its real name is not
// known): g hands it a value (a0.n1_2) with a time, run on the listener's executor by app.chat2's
// CaptureDispatchRunnable (its default kind).
package a0;

public interface k1_2 {
    void g(n1_2 value, long time);
}
