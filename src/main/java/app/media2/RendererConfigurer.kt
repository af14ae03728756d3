/*
 * Configures a WebRTC video view once it exists: kind 0 expects a SurfaceViewRenderer and any
 * other kind a VideoTextureViewRenderer. Both get aspect-fit or aspect-fill scaling and mirroring,
 * then onConfigured receives swapped and the view. A p1 of the wrong type throws
 * ClassCastException.
 */
package app.media2

import io.getstream.webrtc.android.ui.VideoTextureViewRenderer
import org.webrtc.RendererCommon.ScalingType as Scaling
import org.webrtc.SurfaceViewRenderer

internal class RendererConfigurer(
    private val fitAspect: Boolean,
    private val mirrored: Boolean,
    private val onConfigured: (swapped: Boolean, r: Any) -> Unit,
    private val swapped: Boolean,
    private val kind: Int,
) : (Any?) -> Unit {
    override fun invoke(p1: Any?) {
        when (kind) {
            0 -> {
                        val r = p1 as SurfaceViewRenderer
                        r.setScalingType(if (fitAspect) Scaling.SCALE_ASPECT_FIT else Scaling.SCALE_ASPECT_FILL)
                        r.setMirror(mirrored)
                        onConfigured(swapped, r)
            }
            else -> {
                        val r = p1 as VideoTextureViewRenderer
                        r.setScalingType(if (fitAspect) Scaling.SCALE_ASPECT_FIT else Scaling.SCALE_ASPECT_FILL)
                        r.setMirror(mirrored)
                        onConfigured(swapped, r)
            }
        }
    }
}
