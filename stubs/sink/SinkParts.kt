// Stand-in for CameraX's DefaultSurfaceProcessor and its GL renderer (androidx.camera.core.processing, not served)
// under the names sink gives them: whether the processor was released, and the renderer initialised with a dynamic
// range.
package sink

import camera.Config

/** OpenGlRenderer: initialised once, with the dynamic range given. */
class GlRenderer {
    @Volatile var initializedWith: Config? = null
        private set
    @Volatile var initialized = false
        private set

    fun initialize(dynamicRange: Config?) {
        check(!initialized) { "OpenGlRenderer is already initialized" }
        initializedWith = dynamicRange
        initialized = true
    }
}

/** A surface output of the processor. */
class SinkEntry(@JvmField val surface: Any?)

class SinkHolder {
    @JvmField val glRenderer = GlRenderer()
    @JvmField @Volatile var isReleased = false
}
