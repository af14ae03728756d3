// Stand-in for a capture-request key of camera-pipe (not served) under the name the copies give it: keys match by id.
package camera;

public final class RequestKey {
    public final Object id;

    public RequestKey(Object id) {
        this.id = id;
    }
}
