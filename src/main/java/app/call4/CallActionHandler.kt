/*
 * Handles call UI actions, with the kind value choosing the action. Kind 0 turns the local camera
 * on or off and reports the outcome through a RunOnceGuard. Kind 1 shows a GIF drawable in an
 * ImageView and sets up its playback. Other kinds return a RendererDisposer and do nothing else.
 */
package app.call4

import android.graphics.drawable.AnimatedImageDrawable
import android.graphics.drawable.Drawable
import android.os.Build
import android.widget.ImageView
import androidx.compose.runtime.DisposableEffectScope
import app.actions.ApiCompat
import app.media2.GifReplayClickListener
import app.media2.RendererDisposer
import app.media2.VideoRendererHolder
import app.media2.VideoRendererHolder2
import app.util.ArrayUtils
import kotlin.jvm.internal.Ref

/**
 * Each branch casts target, callback and input to its own types, so a kind paired with the wrong
 * arguments fails with a ClassCastException inside invoke.
 */
class CallActionHandler(val target: Any, val flag: Boolean, val callback: Any, val kind: Int) : (Any?) -> Any? {
    override fun invoke(input: Any?): Any? = when (kind) {
        0 -> {
            val sc = target as WebRtcCallSession
            val enabled = flag
            val emit = callback as (Any?) -> Unit
            val completion = input as RunOnceGuard
            when {
                // A disposed session or a missing capturer or track finishes through EventPostTask
                // kind 0 and leaves the camera alone. A request that matches the current connected
                // state uses kind 1.
                sc.disposed || sc.cameraCapturer == null || sc.localVideoTrack == null -> completion.executeOnce(EventPostTask(sc, emit, 0))
                sc.connected == enabled -> completion.executeOnce(EventPostTask(sc, emit, 1))
                else -> {
                    // This flag becomes true only if every step in the try block completes, so a
                    // partial toggle reports false.
                    val camApplied = Ref.BooleanRef()
                    runCatching {
                        if (enabled) {
                            QualityPresets.getPreset(ArrayUtils.pickIndex(QualityPresets.PRESETS)).apply { sc.cameraCapturer?.startCapture(width, height, fps) }
                            sc.localVideoTrack?.setEnabled(true)
                        } else {
                            sc.localVideoTrack?.setEnabled(false)
                            sc.cameraCapturer?.stopCapture()
                        }
                        sc.connected = enabled
                        camApplied.element = true
                    }.onFailure {
                        // Rollback: a failed enable leaves connected false, so capture is stopped
                        // and the track is set back to match connected. Each step has its own
                        // runCatching, so a second failure here is swallowed.
                        if (enabled && !sc.connected) runCatching { sc.cameraCapturer?.stopCapture() }
                        runCatching { sc.localVideoTrack?.setEnabled(sc.connected) }
                    }
                    // StateNotifier kind 3 reposts itself as kind 1 on the main thread, which
                    // passes camApplied and not disposed to emit.
                    completion.executeOnce(StateNotifier(sc, emit, camApplied, 3))
                }
            }
            Unit
        }
        1 -> {
            val gifDrawable = target as Drawable
            val animated = flag
            val isPlaying = callback as androidx.compose.runtime.MutableState<Any?>
            val imageView = input as ImageView
            imageView.setImageDrawable(gifDrawable)
            // Below API 28, or for a drawable that is not animated, the image is only set: there
            // is no repeat limit, no start or stop, and no replay click listener.
            if (Build.VERSION.SDK_INT >= 28 && gifDrawable is AnimatedImageDrawable) {
                ApiCompat.limitRepeats(gifDrawable)
                if (animated) gifDrawable.start() else gifDrawable.stop()
                imageView.setOnClickListener(GifReplayClickListener(animated, gifDrawable, isPlaying))
            }
            Unit
        }
        // This kind passes the DisposableEffectScope to RendererDisposer; the fallback kind builds
        // one without it.
        2 -> RendererDisposer(target as VideoRendererHolder, callback as Function2<Any?, Any?, Any?>, flag, input as DisposableEffectScope)
        else -> RendererDisposer(target as VideoRendererHolder2, callback as Function2<Any?, Any?, Any?>, flag)
    }
}
