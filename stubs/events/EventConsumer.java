// Stand-in for androidx.core.util.Consumer of a CameraX state change (not served), under the copies' name.
package events;

import camera.ChangeEvent;

public interface EventConsumer {
    void accept(ChangeEvent event);
}
