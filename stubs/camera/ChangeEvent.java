// Stand-in for a state-change event handed to an androidx Consumer in CameraX (not served), under the copies' name.
package camera;

public class ChangeEvent {
    public final Object value;

    public ChangeEvent(Object value) {
        this.value = value;
    }
}
