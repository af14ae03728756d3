// Stand-in for the completer a CameraX provision slot (not served) waits with, under the copies' name.
package completion;

public class Completer {
    public Object value;

    public void complete(Object value) {
        this.value = value;
    }
}
