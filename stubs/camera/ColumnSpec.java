// Stand-in for CameraX's ImageProxy (not served) under the name the copies give it: a captured image that is
// closed once nothing will take it.
package camera;

public class ColumnSpec implements AutoCloseable {
    public boolean closed;

    @Override
    public void close() {
        closed = true;
    }
}
