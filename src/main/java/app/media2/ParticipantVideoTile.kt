/*
 * Shows a group call tile's video track through a SurfaceViewRenderer hosted in AndroidView, or a
 * large initial when the tile has no track. Each track gets its own renderer. The renderer is
 * attached to the track when created, and detached and released when that track's composition
 * leaves.
 */
package app.media2

import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.DisposableEffect
import androidx.compose.runtime.key
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.unit.sp
import androidx.compose.ui.viewinterop.AndroidView
import app.call4.CallMediaManager
import app.call4.GroupCallTile
import livekit.org.webrtc.RendererCommon
import livekit.org.webrtc.SurfaceViewRenderer

/** One group call tile's camera (mirrored when asked and the tile's camera faces the user), or its initial. */
@Composable
internal fun ParticipantVideoTile(callManager: CallMediaManager?, tile: GroupCallTile, mirror: Boolean) {
    val video = tile.video
    // With no video the tile shows the name's first letter in upper case. A blank name shows "?".
    if (video == null) {
        Box(Modifier.fillMaxSize(), contentAlignment = Alignment.Center) {
            Text(tile.name.ifBlank { "?" }.take(1).uppercase(), color = Color.White, fontSize = 34.sp)
        }
        return
    }
    // Keying on the track means a new track throws away the old renderer, running its dispose, and
    // builds a fresh one.
    key(video) {
        // The one-slot array carries the renderer made inside factory over to onDispose, which has
        // no other way to reach it.
        val holder = remember { arrayOfNulls<SurfaceViewRenderer>(1) }
        DisposableEffect(video) {
            // The renderer is removed from the track before being released, so no frames are sent
            // to a released surface.
            onDispose { holder[0]?.let { video.removeRenderer(it); it.release() } }
        }
        AndroidView(
            factory = { context ->
                SurfaceViewRenderer(context).also {
                    it.init(null, null)
                    // Aspect fill crops the video to cover the whole tile instead of letterboxing
                    // it.
                    it.setScalingType(RendererCommon.ScalingType.SCALE_ASPECT_FILL)
                    holder[0] = it
                    video.addRenderer(it)
                }
            },
            modifier = Modifier.fillMaxSize(),
            update = { it.setMirror(mirror && tile.mirror) },
        )
    }
}
