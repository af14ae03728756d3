// Stand-in for CameraX's DualSurfaceProcessorNode pieces (androidx.camera.core.processing, not served) under the
// names processing gives them in app.media2.BillingEventLogger: an output's config (its use-case targets), the
// processor told of each output surface, and the SurfaceOutput (render.RenderTarget in the tree).
package processing

/** DualSurfaceProcessorNode.OutConfig: the use cases (CameraX target bits) the output serves. */
class OutputConfig(@JvmField val target: Int)

/** SurfaceProcessorInternal.onOutputSurface: told of each output surface the downstream node provided. */
fun interface OutputSink {
    fun accept(output: SurfaceOutput)
}

typealias SurfaceOutput = render.RenderTarget
