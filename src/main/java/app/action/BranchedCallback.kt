/*
 * Packs five unrelated callbacks into one function object: kind picks the branch, captured and the
 * argument are cast to the types that branch needs, and flag toggles the branch's behaviour. Kinds
 * 0 and 1 build and return a result, while the others act for their side effects and return Unit.
 * Any kind outside 0 to 3 falls to the video-view branch, and a value of the wrong type fails with
 * ClassCastException at invocation.
 */
package app.action

import androidx.compose.runtime.MutableState
import androidx.compose.runtime.State
import androidx.compose.ui.geometry.Offset
import androidx.compose.ui.graphics.StrokeCap
import androidx.compose.ui.graphics.drawscope.DrawScope
import androidx.compose.ui.unit.dp
import androidx.lifecycle.compose.LifecycleResumePauseEffectScope
import app.camera.FrameOp
import app.capture.CaptureFrameResult
import app.chat3.FrameRequest
import app.chat3.Timer
import app.frames.FrameDispatcher
import livekit.org.webrtc.RendererCommon
import livekit.org.webrtc.SurfaceViewRenderer
import app.call4.GroupCallTile
import app.media2.Palette

class BranchedCallback(
    val flag: Boolean,
    val kind: Int,
    val captured: Any?,
) : (Any?) -> Any? {
    /**
     * Takes the State ahead of the kind and stores it as captured, for the bar-drawing branch.
     */
    constructor(flag: Boolean, state: State<*>, kind: Int) : this(flag, kind, state)

    override fun invoke(p1: Any?): Any? {
        when (kind) {
            0 -> {
                val handlers = captured as i_2
                val scope = p1 as LifecycleResumePauseEffectScope
                // Both handlers take the flag on resume; the result turns them off again on pause or
                // dispose.
                handlers.a.e(flag)
                handlers.b.f(flag)
                return scope.onPauseOrDispose {
                    handlers.a.e(false)
                    handlers.b.f(false)
                }
            }

            1 -> {
                // A frame's result goes to the camera's frame store as a request, as MultiLambda tag 0 does.
                val timer = captured as Timer
                val frameResult = p1 as CaptureFrameResult
                val request = FrameRequest(frameResult, timer)
                val store = timer.store
                frameResult.captureResult.frameNumber
                return FrameDispatcher.dispatch(FrameOp(store, request), flag)
            }

            2 -> {
                val scale = captured as State<Float>
                val center = p1 as DrawScope
                // Vertical middle of the canvas; the bars are drawn symmetrically around it
                val radius = center.size.height / 2f
                val stroke = with(center) { 2.4.dp.toPx() }
                // Bar height is (base × scale × 0.62 + 0.18) of the canvas height. At scale 1 the
                // middle bar is 0.80 of it and the left bar about 0.56. At scale 0 all three bars
                // are 0.18.
                listOf(
                    center.size.width * 0.25f,
                    center.size.width * 0.5f,
                    center.size.width * 0.75f,
                ).forEachIndexed { index, x ->
                    val h =
                        (listOf(
                            0.62f,
                            1f,
                            0.78f
                        )[index] * (scale.value * 0.62f) + 0.18f) * center.size.height
                    // Flag picks the accent colour or a dimmed muted one, and each bar spans h/2
                    // above and below the middle.
                    center.drawLine(
                        if (flag) Palette.accent else Palette.muted.copy(alpha = 0.82f),
                        Offset(x, radius - h / 2f),
                        Offset(x, h / 2f + radius),
                        strokeWidth = stroke,
                        cap = StrokeCap.Round,
                    )
                }
                return Unit
            }

            3 -> {
                val out = captured as MutableState<Float>
                val pressed = p1 as Float
                // A false flag ignores the incoming value.
                if (flag) out.value = pressed
                return Unit
            }

            else -> {
                val tile = captured as GroupCallTile
                val view = p1 as SurfaceViewRenderer
                view.setMirror(tile.mirror)
                // Flag keeps the whole frame with aspect fit; otherwise the frame fills the view
                // and is cropped.
                view.setScalingType(
                    if (flag) RendererCommon.ScalingType.SCALE_ASPECT_FIT
                    else RendererCommon.ScalingType.SCALE_ASPECT_FILL
                )
                return Unit
            }
        }
    }
}
