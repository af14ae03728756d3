// Stands in for CameraX's Encoder.SurfaceInput (not served) under its R8 name: an encoder input fed through a
// Surface.
package app.media;

import android.view.Surface;

public interface j_2 {
    Surface getSurface();
}
