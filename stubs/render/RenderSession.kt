// Stands in for CameraX's DefaultSurfaceProcessor and SurfaceOutput (CameraX is not served) under the names render
// gives them: a processor that takes camera frames on an input SurfaceTexture and draws each one, with its GL
// renderer on its GL thread ([executor], [handler]), to the Surfaces of its outputs.
package render

import android.graphics.SurfaceTexture
import android.os.Handler
import android.view.Surface
import gl.GlRenderer
import listeners.ResultListener
import java.util.concurrent.Executor

/** A listener the processor keeps while it renders (its pending snapshot requests). */
interface RenderCallback

abstract class RenderSession : SurfaceTexture.OnFrameAvailableListener {
    abstract val executor: Executor
    abstract val handler: Handler
    abstract val renderer: GlRenderer
    val listeners: MutableList<RenderCallback> = ArrayList()
    val outputSurfaces: MutableMap<RenderTarget, Surface> = LinkedHashMap()
    var inputSurfaceCount: Int = 0
}

/** SurfaceOutput: an output the processor draws to. */
interface RenderTarget {
    /** getSurface: the output's Surface; [listener] hears, on [executor], when its consumer asks it closed. */
    fun submit(executor: Executor, listener: ResultListener): Surface

    fun close()
}
