package app.ui.callbacks

import androidx.compose.runtime.DisposableEffectResult
import androidx.compose.runtime.DisposableEffectScope
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleObserver
import app.action.i_2
import app.media.options.VideoTrack2
import livekit.org.webrtc.SurfaceViewRenderer

/**
 * What MultiActionCallback's effects undo when they leave, by kind: 3 takes a back handler off the dispatcher it was
 * added to (or cancels its callback's registrations), 13 removes a lifecycle observer, and the renderer form takes a
 * video renderer off its track.
 */
class EffectDisposer(private val kind: Int, private val first: Any?, private val second: Any?) : DisposableEffectResult {

    /** A track's renderer: [renderer] comes off [track] on dispose. */
    constructor(@Suppress("UNUSED_PARAMETER") scope: DisposableEffectScope, renderer: SurfaceViewRenderer, track: VideoTrack2) :
        this(RENDERER, track, renderer)

    override fun dispose() {
        when (kind) {
            3 -> {
                val target = first as i.b_2
                val handlers = second as i_2
                val dispatcher = target.a
                if (dispatcher != null) {
                    dispatcher.handlers.remove(handlers.b)
                } else {
                    handlers.a.a.filterIsInstance<g.z_2>().forEach { it.cancel() }
                }
            }
            13 -> (first as Lifecycle).removeObserver(second as LifecycleObserver)
            RENDERER -> (first as VideoTrack2).removeRenderer(second as SurfaceViewRenderer)
        }
    }

    private companion object {
        const val RENDERER = -1
    }
}
