/*
 * Adapts many unrelated interfaces behind one class. The kind chosen at construction decides what
 * target holds, and each interface method casts target to the type it needs. The kind-only
 * constructor builds target for kinds 7, 8, 14 and 15 and otherwise an empty list. The
 * two-argument constructor takes target from the caller, and the array constructor builds a grid
 * of arc segments with kind 12. Apart from the constructors, only accept switches on kind; the
 * other methods assume a compatible target and fail at the cast on a mismatched instance.
 */
package app.util

import android.os.Build
import android.os.Bundle
import android.os.Parcel
import android.view.View
import android.view.inputmethod.InputMethodManager
import androidx.camera.camera2.pipe.integration.compat.quirk.SmallDisplaySizeQuirk
import androidx.camera.core.internal.compat.quirk.LargeJpegImageQuirk
import app.accessibility.NodeInfo
import app.accessibility.NodeProviderBridge
import app.anim.ArcSegment
import app.anim.FloatSpec
import app.anim.QueueOp
import app.camera2.Camera2Quirks
import app.camerabuild.ConfigBuilder
import app.cameraconfig.ConfigOption
import app.cameraconfig.EditableConfig
import app.cameraconfig.ImmutableOptions
import app.cameraconfig.MutableOptions
import app.cameraconfig.OptionConfig
import app.camerax.CoreQuirks
import app.codec.ParcelCodec
import app.concurrent.PendingResult
import app.config.OptionsHolder
import app.factory.ValueFactory
import app.functional.Mapper
import app.futures.FutureTransform
import app.futures.FutureUtils
import app.gms.ServiceClient
import app.gms.ServiceProxy
import app.inject.InstanceProvider
import app.keyboard.ViewRunnable
import app.recaptcha.RecaptchaRequest
import app.requests.ServiceRequest
import app.results.ResultHolder
import app.video.EncoderWrapper
import com.google.android.gms.common.api.internal.RemoteCall
import com.google.android.gms.tasks.TaskCompletionSource
import java.util.ArrayList
import java.util.Locale
import livekit.org.webrtc.VideoCodecInfo
import livekit.org.webrtc.VideoEncoder
import livekit.org.webrtc.VideoEncoderFactory
import livekit.org.webrtc.u2_2

/** Handler whose behaviour and [target] type depend on [kind]. */
open class WrappedHandler : RemoteCall<Any, Any>, FutureTransform, VideoEncoderFactory,
    QueueOp, ConfigBuilder, ValueFactory {

    val kind: Int
    var target: Any? = null

    /**
     * The flag is not stored, and target stays null here.
     */
    constructor(kind: Int, flag: Boolean) {
        this.kind = kind
    }

    constructor(target: Any?, kind: Int) {
        this.kind = kind
        this.target = target
    }

    constructor(kind: Int) {
        this.kind = kind
        target = when (kind) {
            7 -> Camera2Quirks.get(SmallDisplaySizeQuirk::class.java)
            8 -> CoreQuirks.quirks.get(LargeJpegImageQuirk::class.java)
            14 -> NodeProviderBridge(this)
            15 -> MutableOptions.create()
            else -> ArrayList<Any?>(9)
        }
    }

    constructor(modes: IntArray, times: FloatArray, points: Array<FloatArray>) {
        kind = 12
        // One segment group is built per interval between consecutive times, so three times give
        // two groups.
        val count = times.size - 1
        val arcs = arrayOfNulls<Array<ArcSegment>>(count)
        // Both mode trackers start at 1. Modes [3, 3, 0] give segment modes 2, then 1, then 3,
        // because 0 leaves lastMode alone.
        var lastMode = 1
        var mode = 1
        for (i in 0 until count) {
            // Mode 0 becomes 3, mode 3 alternates between 1 and 2, unknown modes keep the previous one.
            when (modes[i]) {
                0 -> mode = 3
                1 -> {
                    lastMode = 1
                    mode = lastMode
                }
                2 -> {
                    lastMode = 2
                    mode = lastMode
                }
                3 -> {
                    lastMode = if (lastMode != 1) 1 else 2
                    mode = lastMode
                }
                4 -> mode = 4
                5 -> mode = 5
            }
            val start = points[i]
            val end = points[i + 1]
            val startTime = times[i]
            val endTime = times[i + 1]
            // Points are read as (x, y) pairs. A start array of four values gives two segments:
            // (start[0], start[1]) to (end[0], end[1]), and (start[2], start[3]) to (end[2],
            // end[3]).
            val pairs = start.size / 2 + start.size % 2
            arcs[i] = Array(pairs) { j ->
                val k = j * 2
                ArcSegment(mode, startTime, endTime, start[k], start[k + 1], end[k], end[k + 1])
            }
        }
        target = arcs
    }

    override fun get(): Any {
        (target as InstanceProvider).get()
        // The provider's value is discarded; the call runs only for its effect, and a new
        // ResultHolder is returned.
        return ResultHolder(11)
    }

    override fun get(i: Int): FloatSpec {
        // The index is ignored, and every call returns the same FloatSpec.
        return target as FloatSpec
    }

    override fun mutableConfig(): EditableConfig {
        throw NullPointerException()
    }

    override fun accept(arg0: Any, arg1: Any) {
        when (kind) {
            0 -> {
                val client = arg0 as RecaptchaClient
                val source = arg1 as TaskCompletionSource<*>
                val request = target as RecaptchaRequest
                val callback = TaskResultCallback(source, 0)
                val service = client.i() as RecaptchaServiceProxy
                val data = Parcel.obtain()
                data.writeInterfaceToken("com.google.android.gms.recaptchabase.internal.IRecaptchaBaseService")
                val marker = RecaptchaParcels.marker
                // The parcel holds the interface token, the callback binder that receives the
                // result, a 1 marking a present request, then the request itself. It is sent with
                // transaction code 2 through sendParcel.
                data.writeStrongBinder(callback)
                data.writeInt(1)
                request.writeToParcel(data, 0)
                service.sendParcel(data, 2)
            }

            else -> {
                val p = arg1 as TaskCompletionSource<Any?>
                val options = (arg0 as ServiceClient).i() as ServiceProxy
                val req = target as ServiceRequest?

                val data = Parcel.obtain()
                data.writeInterfaceToken(options.descriptor)
                val marker = ParcelCodec.marker
                // A leading 0 or 1 tells the receiver whether a request follows, following the
                // usual Parcelable convention.
                if (req == null) {
                    data.writeInt(0)
                } else {
                    data.writeInt(1)
                    req.writeToParcel(data, 0)
                }
                try {
                    // Flag 1 is IBinder.FLAG_ONEWAY and there is no reply parcel, so the call does
                    // not wait for the remote side. The finally block recycles the parcel even if
                    // transact throws.
                    options.remote.transact(1, data, null, 1)
                } finally {
                    data.recycle()
                }
                // The task completes with null once the one-way call is sent. A throw from
                // transact skips this line and propagates.
                p.setResult(null)
            }
        }
    }

    override fun apply(arg0: Any?): PendingResult {
        // Runs the mapper synchronously and wraps its result in an already-completed future.
        return FutureUtils.immediate((target as Mapper).apply(arg0))
    }

    override fun getSupportedCodecs(): Array<VideoCodecInfo> {
        val supportedCodecs = (target as VideoEncoderFactory).getSupportedCodecs()
        return supportedCodecs
    }

    override fun createEncoder(info: VideoCodecInfo): VideoEncoder? {
        val createEncoder = (target as VideoEncoderFactory).createEncoder(info) ?: return null
        // Encoders that are already u2_2 instances pass through unchanged, and every other encoder
        // is wrapped in EncoderWrapper. A null from the inner factory returns null.
        if (createEncoder is u2_2) {
            return createEncoder
        } else {
            return EncoderWrapper(createEncoder)
        }
    }

    /**
     * Works only when target is the list built by the kind-only constructor. Null items are
     * rejected with a NullPointerException.
     */
    open fun addContribution(item: Any?) {
        (target as ArrayList<Any?>).add(
            item ?: throw NullPointerException("Set contributions cannot be null"),
        )
    }

    open fun addExtraData(virtualViewId: Int, info: NodeInfo?, extraKey: String?, extras: Bundle?) {
    }

    open fun buildOptions(): OptionsHolder {
        // Wraps ImmutableOptions.copyOf of the options that insertAll filled; this needs target to
        // be MutableOptions, as built for kind 15.
        return OptionsHolder(ImmutableOptions.copyOf(target as MutableOptions))
    }

    open fun createNodeInfo(virtualViewId: Int): NodeInfo? {
        return null
    }

    open fun findFocusedNode(focus: Int): NodeInfo? {
        return null
    }

    /**
     * On devices with the large-JPEG quirk, returns the offset just past the end-of-image
     * marker that follows the start-of-scan segment; otherwise the full length.
     */
    open fun findJpegEnd(bytes: ByteArray): Int {
        // The quirk is non-null only for kind 8 instances or when passed in directly. Otherwise
        // the full array length is returned.
        val quirk = target as LargeJpegImageQuirk?
        if (quirk != null && ("Samsung".equals(Build.BRAND, ignoreCase = true) && LargeJpegImageQuirk.a.contains(
                Build.MODEL.uppercase(Locale.US)
            )
                    || LargeJpegImageQuirk.e() || bytes.size > 10000000)
        ) {
            // Starts past the two-byte start-of-image marker. Each step expects a 0xFF marker byte
            // at idx, and the loop stops at the first byte that is not one or when fewer than four
            // bytes remain.
            var idx = 2
            var end = -1
            while (idx + 4 <= bytes.size && bytes[idx] == (-1).toByte()) {
                var pos = idx + 2
                // The segment length is big-endian and counts its own two bytes but not the
                // marker. A marker at 2 with length 16 puts the next marker at 2 + 16 + 2 = 20.
                val segmentLength = ((bytes[pos].toInt() and 0xff) shl 8) or (bytes[idx + 3].toInt() and 0xff)
                // 0xDA marks start of scan. The search for 0xFF 0xD9 (end of image) begins at the
                // length field, and end points just past those two bytes.
                if (bytes[idx + 1] == (-38).toByte()) {
                    // Start of scan: look for the end-of-image marker.
                    while (pos + 2 <= bytes.size) {
                        if (bytes[pos] == (-1).toByte() && bytes[pos + 1] == (-39).toByte()) {
                            end = pos + 2
                            break
                        }
                        pos++
                    }
                    // The loop stops after the first start of scan whether or not an end marker
                    // was found; without one, the full length is returned.
                    break
                }
                idx += segmentLength + 2
            }
            if (end != -1) {
                return end
            }
            return bytes.size
        }
        return bytes.size
    }

    open fun hideKeyboard() {
        val view = target as View? ?: return
        // Hides the soft input attached to the view's window; a null target does nothing.
        val systemService = view.getContext().getSystemService("input_method")
        val arr_sm = systemService as InputMethodManager
        arr_sm.hideSoftInputFromWindow(view.getWindowToken(), 0)
    }

    open fun insertAll(config: OptionConfig) {
        // Each option is inserted with the priority and value the source config reports for it.
        for (option in config.listOptions() as Set<ConfigOption<Any>>) {
            (target as MutableOptions).insertOption(option, config.priorityOf(option), config.retrieve(option))
        }
    }

    open fun performAction(virtualViewId: Int, action: Int, arguments: Bundle?): Boolean {
        return false
    }

    open fun showKeyboard() {
        val target = this.target as View? ?: return
        // A view that is not a text editor and not in edit mode defers to whatever already has
        // focus in its window. An editor view, or one in edit mode, requests focus itself.
        var root: View?
        if (!target.isInEditMode() && !target.onCheckIsTextEditor()) {
            root = target.getRootView().findFocus()
        } else {
            target.requestFocus()
            root = target
        }
        // With nothing focused, the window's content view is used as a fallback.
        if (root == null) {
            root = target.getRootView().findViewById(android.R.id.content)
        }
        // The runnable is posted to the chosen view only when its window has focus; otherwise
        // nothing happens.
        if (root != null && root.hasWindowFocus()) {
            root.post(ViewRunnable(root, 7))
        }
    }
}
