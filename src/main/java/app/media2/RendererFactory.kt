/*
 * A one-argument function object set up by one of two constructors. The first returns, when given
 * a Context, a WebRTC SurfaceViewRenderer that is initialised, stored in the holder and passed to
 * the callback. The second, when given a LazyGridScope, adds one CallParticipantRow per
 * participant, keyed by that participant's id.
 */
package app.media2

import android.content.Context
import androidx.compose.foundation.lazy.grid.LazyGridScope
import androidx.compose.foundation.lazy.grid.itemsIndexed
import app.call4.CallMediaManager
import app.call4.GroupCallTile
import org.webrtc.EglBase
import org.webrtc.RendererCommon
import org.webrtc.SurfaceViewRenderer

// Mode 0 builds a video renderer view, mode 1 fills the participant grid.
internal class RendererFactory : (Any?) -> Any? {
    /**
     * Fields are untyped because their meaning depends on mode; `invoke` casts them back to the
     * types its constructor took.
     */
    private val mode: Int
    private val source: Any?
    private val fit: Boolean
    private val holder: Any?
    private val mirror: Boolean
    private val selected: Boolean
    private val callback: Any?

    constructor(
        eglContext: EglBase.Context,
        fit: Boolean,
        mirror: Boolean,
        holder: VideoRendererHolder,
        callback: (Boolean, SurfaceViewRenderer) -> Unit,
        isSelected: Boolean,
    ) {
        this.mode = 0
        this.source = eglContext
        this.fit = fit
        this.mirror = mirror
        this.holder = holder
        this.callback = callback
        this.selected = isSelected
    }

    constructor(
        participants: List<GroupCallTile>,
        fit: Boolean,
        callMediaManager: CallMediaManager,
        mirror: Boolean,
        isSelected: Boolean,
        onAction: () -> Unit,
    ) {
        this.mode = 1
        this.source = participants
        this.fit = fit
        this.holder = callMediaManager
        this.mirror = mirror
        this.selected = isSelected
        this.callback = onAction
    }

    @Suppress("UNCHECKED_CAST")
    override operator fun invoke(arg: Any?): Any? {
        when (mode) {
            0 -> {
                val eglContext = source as EglBase.Context
                val holder = this.holder as VideoRendererHolder
                val callback = this.callback as (Boolean, SurfaceViewRenderer) -> Unit
                val context = arg as Context
                val renderer = SurfaceViewRenderer(context)
                // The renderer is initialised on the shared EGL context with no renderer-events
                // listener.
                renderer.init(eglContext, null)
                renderer.setEnableHardwareScaler(false)
                // With fit, the whole frame stays visible; without it, the frame is cropped to
                // fill the view.
                renderer.setScalingType(if (fit) RendererCommon.ScalingType.SCALE_ASPECT_FIT else RendererCommon.ScalingType.SCALE_ASPECT_FILL)
                renderer.setMirror(mirror)
                renderer.setZOrderMediaOverlay(false)
                // The holder is set before the callback runs, so the callback sees the holder
                // already pointing at this renderer.
                holder.renderer = renderer
                callback(selected, renderer)
                return renderer
            }
            else -> {
                val participants = source as List<GroupCallTile>
                val callMediaManager = holder as CallMediaManager
                val onAction = callback as () -> Unit
                val gridScope = arg as LazyGridScope
                // Lazy grids reject duplicate keys, so participant ids must be unique. Each row
                // receives the whole list and its index rather than the item itself.
                gridScope.itemsIndexed(participants, key = { _, it -> it.id }) { index, _ ->
                    CallParticipantRow(participants, fit, callMediaManager, mirror, selected, onAction, index)
                }
                return Unit
            }
        }
    }
}
