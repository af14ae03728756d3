// Stand-in for a listener registration of camera-pipe's session (not served) under the name the copies give it.
package camera;

public class Registration {
    public final Object listener;

    public Registration(Object listener) {
        this.listener = listener;
    }
}
