// Stand-in for a CameraX provision slot (not served), under the copies' name: provided once; its state is UNSET
// until then, its completer taken when it is provided.
package provision;

import completion.Completer;

public class ProvisionSlot {
    public static final Object UNSET = new Object();

    public Object state = UNSET;
    public Completer completer;
}
