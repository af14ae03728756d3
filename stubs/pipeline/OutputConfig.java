// Stands in for CameraX's stream spec (androidx.camera.core.impl.StreamSpec, not served) under the name pipeline gives
// it: the resolution a use case's stream was given.
package pipeline;

import android.util.Size;

public final class OutputConfig {
    public final Size resolution;

    public OutputConfig(Size resolution) {
        this.resolution = resolution;
    }
}
