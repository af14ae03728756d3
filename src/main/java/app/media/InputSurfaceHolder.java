/*
 * Holds one MediaCodec persistent input surface per instance, created lazily under a private lock,
 * along with the owning action passed at construction.
 */
package app.media;

import android.media.MediaCodec;
import android.view.Surface;

import app.media.j_2;

public final class InputSurfaceHolder implements j_2 {
    public final Object lock;
    public Surface surface;
    public final ErrorResultAction owner;

    public InputSurfaceHolder(ErrorResultAction errorResultAction) {
        this.lock = new Object();
        this.owner = errorResultAction;
    }

    /** Returns the persistent input surface, creating it on first use. */
    public final Surface getSurface() {
        Surface current;
        // The null check and creation share one lock, so concurrent first calls create only one
        // surface.
        synchronized (this.lock) {
            if (this.surface == null) {
                this.surface = MediaCodec.createPersistentInputSurface();
            }
            current = this.surface;
        }
        return current;
    }
}
