/*
 * Builds a video renderer from a Context. It clips the renderer to a rounded outline, initializes
 * it on the given EGL context, and sets fit or fill scaling and mirroring. It then stores the
 * renderer in holder and notifies onRendererReady before returning it.
 */
package app.media2

import android.content.Context
import io.getstream.webrtc.android.ui.VideoTextureViewRenderer
import org.webrtc.EglBase
import org.webrtc.RendererCommon

class VideoRendererFactory(
    val cornerRadius: Float,
    val eglContext: EglBase.Context,
    val aspectFit: Boolean,
    val mirror: Boolean,
    val holder: VideoRendererHolder2,
    val onRendererReady: (Boolean, VideoTextureViewRenderer) -> Unit,
    val flag: Boolean
) : Function1<Context, Any> {
    override fun invoke(context: Context): Any {
        val renderer = VideoTextureViewRenderer(context)
        renderer.setOutlineProvider(RoundOutlineProvider(cornerRadius))
        renderer.setClipToOutline(true)
        renderer.init(eglContext, NoOpRendererEvents.INSTANCE)
        renderer.setScalingType(
            if (aspectFit) RendererCommon.ScalingType.SCALE_ASPECT_FIT
            else RendererCommon.ScalingType.SCALE_ASPECT_FILL
        )
        renderer.setMirror(mirror)
        // holder is set before the callback, so onRendererReady can already reach the renderer
        // through holder.
        holder.renderer = renderer
        onRendererReady(flag, renderer)
        return renderer
    }
}
