// Stands in for the CameraX internal value (R8 name a0.n1_2, real name not known) that a0.k1_2.g is handed; the
// copies only pass it on.
package a0;

public interface n1_2 {
}
