// Stand-in for an observable source of CameraX (not served) under the copies' name: its hub takes observers.
package camera;

import cameracore.EventSource;

public interface Source {
    EventSource.Hub getHub();
}
