// Stands in for CameraX's stream-sharing camera adapter (VirtualCameraAdapter, not served) under the name app.dispatch
// gives it: actions = the child use cases sharing the stream; update resets one child after the parent's pipeline was
// rebuilt.
package app.dispatch;

import imaging.ErrorAction;

import java.util.HashSet;

public final class ActionRegistry {
    public final HashSet<ErrorAction> actions = new HashSet<>();

    public void update(ErrorAction child) {
        if (actions.contains(child)) {
            child.onReset();
        }
    }
}
