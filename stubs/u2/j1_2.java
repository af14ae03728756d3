// Stands in for Compose runtime's Pending under its R8 name u2.j1_2 (the runtime keeps Pending private to its
// package): the key infos of the group whose children are being matched.
package u2;

import androidx.compose.runtime.KeyInfo;
import java.util.List;

public final class j1_2 {
    private final List<KeyInfo> keyInfos;

    public j1_2(List<KeyInfo> keyInfos) {
        this.keyInfos = keyInfos;
    }

    public List<KeyInfo> getKeyInfos() {
        return keyInfos;
    }
}
