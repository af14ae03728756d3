// Stands in for CameraX's GLUtils checks and OpenGlRenderer (CameraX is not served) under the names gl gives them.
package gl

import android.view.Surface
import java.util.concurrent.atomic.AtomicBoolean

object GlChecks {
    /** checkInitializedOrThrow: the renderer must (or must not) be set up yet. */
    fun checkInitialized(initialized: AtomicBoolean, shouldBeInitialized: Boolean) {
        check(initialized.get() == shouldBeInitialized) {
            if (shouldBeInitialized) "OpenGL renderer is not initialized" else "OpenGL renderer is already initialized"
        }
    }

    /** checkGlThreadOrThrow: GL calls come only from the thread the renderer was set up on. */
    fun checkGlThread(glThread: Thread?) {
        check(glThread === Thread.currentThread()) { "Method call must be called on the GL thread." }
    }
}

/** The OpenGL renderer a camera processor draws its input texture with, to each output Surface it holds. */
interface GlRenderer {
    val initialized: AtomicBoolean
    val glThread: Thread?

    /** The external texture the input SurfaceTexture is made on. */
    val textureId: Int

    /** registerOutputSurface. */
    fun attach(surface: Surface)

    /** unregisterOutputSurface. */
    fun detach(surface: Surface)

    /** setInputFormat: true reads the input texture as YUV (10-bit HDR), false as RGB. */
    fun setYuvInput(yuv: Boolean)
}
