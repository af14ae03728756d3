// Stand-in for a provided value's future in CameraX's provider (not served), under the copies' name: get() gives
// the value.
package providers;

public interface ValueFuture {
    Object get();
}
