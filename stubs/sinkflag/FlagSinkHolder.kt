// Stand-in for CameraX's DualSurfaceProcessor (androidx.camera.core.processing.concurrent, not served) under the name
// sinkflag gives it: whether it was released, and its GL renderer.
package sinkflag

import sink.GlRenderer

class FlagSinkHolder {
    @JvmField val glRenderer = GlRenderer()
    @JvmField @Volatile var isReleased = false
}
