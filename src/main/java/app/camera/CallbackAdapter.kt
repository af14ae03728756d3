package app.camera

import android.os.SystemClock
import android.util.Log
import android.view.View
import app.call4.AudioLevelRunnable
import app.call4.WebRtcCallSession
import app.coroutines.ListUpdateAction
import capture.ImageReaderListener
import capture.ImageSource
import flash.ScreenFlashWrapper
import futures.ResultCompleter
import futures.ResultListener
import geometry.Insets
import image.ScreenFlashListener
import insets.ClickHandler
import app.lifecycle.WindowInsetsListener
import kotlinx.coroutines.launch
import layout.InsetsHolder
import log.Logger2
import org.webrtc.audio.JavaAudioDeviceModule
import output.Header
import output.SettableFuture
import purchases.CaptchaClient
import result.ResultData

/** Callback implementations for several owners; [variant] selects the behaviour of [complete]. */
internal class CallbackAdapter(private val self: Any, private val variant: Int) :
    ResultListener,
    ImageReaderListener,
    JavaAudioDeviceModule.SamplesReadyCallback,
    ScreenFlashListener,
    WindowInsetsListener {

    /**
     * Each branch stores or hands on the completer without completing it.
     */
    override fun complete(h: ResultCompleter): Any {
        when (variant) {
            0 -> {
                val monitor = self as CameraPresenceMonitor
                monitor.scope.launch(block = ListUpdateAction(monitor, h, null, 13))
                return "FetchData for PipeCameraPresence0"
            }
            5 -> {
                val future = self as SettableFuture
                future.completer = h
                return "SettableFuture hashCode: " + future.hashCode()
            }
            else -> {
                (self as Header).closeCompleter = h
                return "SurfaceOutputImpl close future complete"
            }
        }
    }

    override fun apply() {
        val wrapper = self as ScreenFlashWrapper
        // The lock keeps the pending listener from changing between the null check and
        // applyPending. A null listener only logs a warning, and applyPending still runs.
        synchronized(wrapper.lock) {
            if (wrapper.pendingListener == null) {
                Logger2.warn("ScreenFlashWrapper", "apply: pendingListener is null!")
            }
            wrapper.applyPending()
        }
    }

    override fun onImageAvailable(reader: ImageSource) {
        val receiver = self as FrameReceiver
        try {
            // An IllegalStateException here is swallowed and logged only when level 6 is enabled
            // for CXCP. A null image is ignored.
            val image = reader.acquireLatest()
            if (image != null) {
                receiver.handler.submit(image)
                return
            }
        } catch (e: IllegalStateException) {
            if (Logger2.isLogLevelEnabled(6, "CXCP")) {
                Log.e("CXCP", "Failed to acquire latest image")
            }
        }
    }

    fun onResult(result: ResultData, list: List<*>?) {
        val client = self as CaptchaClient
        // Only a zero result code with a non-null list updates the client.
        if (result.code == 0 && list != null) {
            client.update(list, true)
        }
    }

    override fun onApplyWindowInsets(view: View, insets: ClickHandler): ClickHandler {
        val holder = self as InsetsHolder
        val listeners = holder.listeners
        val impl = insets.impl
        // The visible and stable insets each take the max of the two inset types. The stable
        // insets ignore visibility.
        val visible = Insets.max(impl.getInsets(519), impl.getInsets(64))
        val stable = Insets.max(impl.getInsetsIgnoringVisibility(519), impl.getInsetsIgnoringVisibility(64))
        // Listeners are notified only when either value changes.
        if (visible != holder.insets || stable != holder.stableInsets) {
            holder.insets = visible
            holder.stableInsets = stable
            // Walking backwards by index lets a listener remove itself during onInsetsChanged
            // without skipping another.
            for (i in listeners.size - 1 downTo 0) {
                val listener = listeners[i]
                listener.insets = visible
                listener.stableInsets = stable
                listener.onInsetsChanged()
            }
        }
        return insets
    }

    override fun onWebRtcAudioRecordSamplesReady(samples: JavaAudioDeviceModule.AudioSamples) {
        val session = self as WebRtcCallSession
        // Muted sessions skip updates and leave lastLevelTime unchanged.
        if (!session.muted) {
            val elapsedRealtime = SystemClock.elapsedRealtime()
            // Level updates are throttled to one every 50 ms.
            if (elapsedRealtime - session.lastLevelTime >= 50L) {
                session.lastLevelTime = elapsedRealtime
                val data: ByteArray = samples.data
                val level: Float
                // Fewer than 4 bytes, that is fewer than two samples, gives level 0.
                if (data.size >= 4) {
                    // RMS of 16-bit little-endian samples, scaled and capped at 1.
                    var i = 0
                    var sum = 0.0
                    var count = 0
                    while (true) {
                        val next = i + 1
                        // Stops when no full byte pair remains, so an odd trailing byte is
                        // ignored.
                        if (next >= data.size) {
                            break
                        }
                        // The high byte keeps its sign and the low byte is masked. For example,
                        // bytes 0x00 and 0x40 give 16384 / 32768 = 0.5.
                        val sample = (data[next].toInt() shl 8 or (data[i].toInt() and 0xff)).toShort() / 32768.0
                        sum += sample * sample
                        count++
                        i += 2
                    }
                    level = if (count != 0) {
                        // RMS 0.1 gives 0.42. RMS 0.25 gives 1.05, which is capped to 1.0.
                        Math.min(1.0, Math.sqrt(sum / count) * 4.2).toFloat()
                    } else {
                        0.0f
                    }
                } else {
                    level = 0.0f
                }
                // Posting delivers the level on the session handler's thread rather than the audio
                // callback thread.
                session.handler.post(AudioLevelRunnable(session, level))
            }
        }
    }
}
