// Stand-in for the holder of camera-pipe's listener registry (not served), under the copies' name.
package listeners;

public final class ListenerHolder {
    public final Object listener;

    public ListenerHolder(Object listener) {
        this.listener = listener;
    }
}
