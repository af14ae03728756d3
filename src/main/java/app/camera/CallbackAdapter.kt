/*
 * Casts self to the owner each callback expects, so one class serves several interfaces.
 * attachCompleter branches on variant, while the other callbacks each assume one fixed owner type
 * and throw ClassCastException for any other. Strings returned from attachCompleter become the
 * debug tag CallbackToFutureAdapter shows for the future.
 */
package app.camera

import android.os.SystemClock
import android.util.Log
import android.view.View
import app.call4.WebRtcCallSession
import app.coroutines.ListUpdateAction
import androidx.camera.core.impl.ImageReaderProxy
import androidx.concurrent.futures.CallbackToFutureAdapter
import androidx.core.graphics.Insets
import androidx.core.view.OnApplyWindowInsetsListener
import androidx.core.view.WindowInsetsCompat
import com.android.billingclient.api.BillingResult
import com.android.billingclient.api.Purchase
import flash.ScreenFlashWrapper
import image.ScreenFlashListener
import kotlinx.coroutines.launch
import layout.InsetsHolder
import log.Logger2
import output.Header
import output.SettableFuture
import purchases.CaptchaClient

/** Callback implementations for several owners; [variant] selects the behaviour of [complete]. */
internal class CallbackAdapter(private val self: Any, private val variant: Int) :
    CallbackToFutureAdapter.Resolver<Any?>,
    ImageReaderProxy.OnImageAvailableListener,
    ScreenFlashListener,
    OnApplyWindowInsetsListener {

    // The owner as app/input2/ImeContentConnection reads it (the edit text it commits content to).
    @JvmField val target: Any = self

    /**
     * The future resolves only through h, so each branch passes it to code that outlives this
     * call.
     */
    override fun attachCompleter(h: CallbackToFutureAdapter.Completer<Any?>): Any {
        when (variant) {
            0 -> {
                val monitor = self as CameraPresenceMonitor
                // The block is launched on the monitor's scope, so cancelling that scope also
                // stops the work holding h.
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
        // The lock keeps the listener check and applyPending atomic against other code holding the
        // same lock. A null listener is only logged, and applyPending still runs.
        synchronized(wrapper.lock) {
            if (wrapper.pendingListener == null) {
                Logger2.warn("ScreenFlashWrapper", "apply: pendingListener is null!")
            }
            wrapper.applyPending()
        }
    }

    override fun onImageAvailable(reader: ImageReaderProxy) {
        val receiver = self as FrameReceiver
        try {
            // Only the newest image is taken, and a null result ends the call quietly. An
            // IllegalStateException skips the frame after a log line, which is written only when
            // that level is enabled.
            val image = reader.acquireLatestImage()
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

    fun onResult(result: BillingResult, list: List<*>?) {
        val client = self as CaptchaClient
        // Only code 0 with a non-null list is forwarded, and entries that are not Purchase are
        // dropped.
        if (result.responseCode == 0 && list != null) {
            client.onPurchasesUpdated(result, list.filterIsInstance<Purchase>().toMutableList())
        }
    }

    override fun onApplyWindowInsets(view: View, insets: WindowInsetsCompat): WindowInsetsCompat {
        val holder = self as InsetsHolder
        val listeners = holder.listeners
        val impl = insets
        // On each side the larger inset wins, e.g. top 24 and top 80 give 80. Stable insets repeat
        // this while ignoring visibility.
        val visible = Insets.max(impl.getInsets(519), impl.getInsets(64))
        val stable = Insets.max(impl.getInsetsIgnoringVisibility(519), impl.getInsetsIgnoringVisibility(64))
        if (visible != holder.insets || stable != holder.stableInsets) {
            holder.insets = visible
            holder.stableInsets = stable
            // Listeners hear only of changes, and the downward loop lets a listener remove itself
            // without skipping others.
            for (i in listeners.size - 1 downTo 0) {
                val listener = listeners[i]
                listener.insets = visible
                listener.stableInsets = stable
                listener.onInsetsChanged()
            }
        }
        // The insets are returned unchanged and unconsumed.
        return insets
    }
}
