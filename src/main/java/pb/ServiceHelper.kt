/*
 * Bundles several callback roles in one object, with the kind field picking the behaviour:
 * typeface creation, Tasks continuations for RPC bundles, and ignored event, scroll, message and
 * options callbacks. Kind 15 builds typefaces through createTypeface, which keeps the exact
 * numeric weight. Other kinds use createTypefaceFromStyle and, for named families, try a
 * weight-suffixed name first. In then(Task), kind 17 unwraps a notification Intent into a
 * CloudMessage, while other kinds return the bundle or throw. The companion also holds
 * deleteSpannedText, which deletes around a collapsed cursor widened to whole EmojiSpans.
 */
package pb

import android.content.Context
import android.content.Intent
import android.graphics.Typeface
import android.os.Bundle
import android.text.Editable
import android.text.Selection
import android.util.Log
import android.view.GestureDetector
import android.view.ViewConfiguration
import app.welvitro.android.call.CallService
import com.google.android.gms.tasks.Continuation
import com.google.android.gms.tasks.SuccessContinuation
import com.google.android.gms.tasks.Task
import com.google.android.gms.tasks.Tasks
import d9.TypefaceStyles
import java.io.IOException
import java.util.concurrent.CancellationException
import kotlin.math.max
import kotlin.math.min
import app.media.options.ClientOptions
import o3.GestureHost
import androidx.arch.core.util.Function
import androidx.emoji2.text.EmojiSpan
import q0.EventSink
import android.view.inputmethod.InputConnection
import s1.GestureListener
import androidx.collection.MutableIntList
import androidx.collection.MutableScatterMap
import t1.SharedArrays
import app.font.FontProvider
import app.font.FontWeight
import app.font.NamedFontFamily
import com.google.android.gms.cloudmessaging.CloudMessage
import u8.RpcClient
import app.lifecycle.MessageSink
import app.audio2.OptionsListener

class ServiceHelper : EventSink, Function<Any?, Any?>, FontProvider, Continuation<Bundle, Any?>, SuccessContinuation<Bundle?, Bundle?>, MessageSink, OptionsListener {
    /**
     * Fixed per instance and read by the when-switches below: 15 and 17 have their own branches,
     * and every other value takes the else path. The no-argument constructor sets 13 and the
     * context constructor sets 9.
     */
    val kind: Int
    constructor(context: Context, host: GestureHost) {
        kind = 9
        ViewConfiguration.get(context).scaledTouchSlop
        GestureDetector(context, GestureListener(this))
    }
    constructor(kind: Int) {
        this.kind = kind
    }

    // Kind 8: what a LiveKit Dagger provider builds from its service context and closeable manager
    // (app.media2.BillingEventLogger); it keeps both.
    @JvmField
    var serviceContext: Any? = null
    @JvmField
    var closeables: Any? = null

    constructor(kind: Int, serviceContext: Any?, closeables: Any?) {
        this.kind = kind
        this.serviceContext = serviceContext
        this.closeables = closeables
    }


    /**
     * The scroll, event, message, options, stop and close overrides have empty bodies, so these
     * callbacks are accepted and ignored.
     */
    override fun onScrollProgress(deviceId: Int, source: Int, axis: Int, deltaInPixels: Int) {
    }

    override fun onEvent() {
    }

    override fun onMessage(message: String?) {
    }

    override fun onScrollLimit(deviceId: Int, source: Int, axis: Int, isStart: Boolean) {
    }

    /**
     * Identity function: returns its input unchanged for every kind.
     */
    override fun apply(value: Any?): Any? {
        return value
    }

    override fun onOptions(options: ClientOptions) {
    }

    override fun stop() {
    }

    override fun close() {
    }
    constructor() {
        kind = 13

        MutableIntList(16)
        val longs = SharedArrays.longs
        MutableScatterMap<Any, Any>()
    }



    /**
     * Kind 15 keeps the numeric weight through the three-argument Typeface.create. Other kinds
     * fold weight and style into the style value that TypefaceStyles.androidStyle returns.
     */
    override fun createDefaultTypeface(weight: FontWeight, style: Int): Typeface {
        return when (kind) {
            15 -> createTypeface(null, weight, style)
            else -> createTypefaceFromStyle(null, weight, style)
        }
    }

    override fun createNamedTypeface(family: NamedFontFamily, weight: FontWeight, style: Int): Typeface? {
        return when (kind) {
            15 -> createTypeface(family.name, weight, style)
            else -> {

                var name = family.name
                // The hundreds digit of the weight picks a suffix: 0–1 gives -thin, 2–3 -light, 5
                // -medium and 8–10 -black, while 4, 6, 7 and anything else keep the bare name. For
                // example, weight 500 gives "family-medium" and weight 700 leaves "family".
                val weightClass = weight.weight / 100
                if (weightClass < 0 || weightClass >= 2) {
                    if (2 <= weightClass && weightClass < 4) {
                        name = name + "-light"
                    } else {
                        if (weightClass != 4) {
                            if (weightClass == 5) {
                                name = name + "-medium"
                            } else if ((6 > weightClass || weightClass >= 8) && 8 <= weightClass && weightClass < 11) {
                                name = name + "-black"
                            }
                        }
                    }
                } else {
                    name = name + "-thin"
                }

                var typeface: Typeface? = null
                if (name.isNotEmpty()) {
                    val candidate = createTypefaceFromStyle(name, weight, style)
                    // The suffixed candidate is kept only if it differs from both the platform
                    // default for this style and this class's own unnamed default. Otherwise the
                    // code falls back to the plain family name below.
                    if (candidate != Typeface.create(
                            Typeface.DEFAULT,
                            TypefaceStyles.androidStyle(weight, style)
                        ) && candidate != createTypefaceFromStyle(null, weight, style)
                    ) {
                        typeface = candidate
                    }
                }

                typeface ?: createTypefaceFromStyle(family.name, weight, style)
            }
        }
    }

    /**
     * A bundle holding a google.messenger key resolves to a null result. Any other bundle,
     * including null, passes through unchanged as an already-completed task.
     */
    override fun then(bundle: Bundle?): Task<Bundle?> {
        RpcClient.requestId
        if (bundle != null && bundle.containsKey("google.messenger")) {
            return Tasks.forResult(null)
        }
        return Tasks.forResult(bundle)
    }

    override fun then(task: Task<Bundle>): Any? {
        return when (kind) {
            17 -> {
                // Only FIRST_KIND takes this branch. A missing notification_data parcelable yields
                // null instead of a CloudMessage.
                val parcelable = task.result.getParcelable<Intent>("notification_data")
                if (parcelable != null) CloudMessage(parcelable) else null
            }
            else -> {
                // A successful task yields its bundle. A failed one becomes an IOException with
                // the message SERVICE_NOT_AVAILABLE and the task's exception as its cause.
                if (task.isSuccessful) {
                    return task.result
                }
                if (Log.isLoggable("Rpc", 3)) {
                    val message = "Error making request: " + task.exception
                }
                throw IOException("SERVICE_NOT_AVAILABLE", task.exception)
            }
        }
    }

    companion object {
        /**
         * Shared instances for kinds 17, 18 and 19; only 17 has its own branch in then(Task).
         */
        @JvmField
        val FIRST_KIND = ServiceHelper(17)
        @JvmField
        val SECOND_KIND = ServiceHelper(18)
        @JvmField
        val THIRD_KIND = ServiceHelper(19)
        @JvmField
        var instance: ServiceHelper? = null


        @JvmStatic
        fun createTypeface(str: String?, weight: FontWeight, style: Int): Typeface {
            if (style == 0 && weight == FontWeight.Normal && (str == null || str.length == 0)) {
                return Typeface.DEFAULT
            }
            // A named family is loaded upright first. The three-argument create then applies the
            // numeric weight, plus italic when style is 1, so weight 600 stays 600.
            val defaultFromStyle = if (str == null) Typeface.DEFAULT else Typeface.create(str, 0)
            return Typeface.create(defaultFromStyle, weight.weight, style == 1)
        }


        @JvmStatic
        fun createTypefaceFromStyle(str: String?, weight: FontWeight, style: Int): Typeface {
            if (style == 0 && weight == FontWeight.Normal && (str == null || str.length == 0)) {
                return Typeface.DEFAULT
            }
            // Weight reaches Android only through this style constant. An empty name uses the
            // system default family.
            val androidStyle = TypefaceStyles.androidStyle(weight, style)
            return if (str == null || str.length == 0) {
                Typeface.defaultFromStyle(androidStyle)
            } else {
                Typeface.create(str, androidStyle)
            }
        }


        /**
         * Deletes beforeLength units before and afterLength units after a collapsed cursor, but
         * only when that range touches an EmojiSpan, and widens it to cover every such span. It
         * returns false and changes nothing for a null editable, negative lengths, a missing or
         * non-collapsed selection, an unpaired surrogate in code-point mode, or no EmojiSpan in
         * range.
         */
        @JvmStatic
        fun deleteSpannedText(
            inputConnection: InputConnection,
            editable: Editable?,
            beforeLength: Int,
            afterLength: Int,
            inCodePoints: Boolean
        ): Boolean {
            if (editable == null || beforeLength < 0 || afterLength < 0) {
                return false
            }
            var selectionStart = Selection.getSelectionStart(editable)
            var selectionEnd = Selection.getSelectionEnd(editable)
            if (selectionStart == -1 || selectionEnd == -1 || selectionStart != selectionEnd) {
                return false
            }
            if (inCodePoints) {
                // Step back over whole code points; an unpaired surrogate invalidates the range
                var remaining = max(beforeLength, 0)
                val length = editable.length
                if (selectionStart < 0 || length < selectionStart || remaining < 0) {
                    selectionStart = -1
                } else {
                    var pendingHighSurrogate = false
                    // Walking left, a low surrogate sets the pending flag, and the next char must
                    // be its high surrogate; a lone high surrogate fails. For example, "ab😀" with
                    // the cursor at 4 and beforeLength 1 reads index 3 (low) and then index 2
                    // (high), ending at 2. Reaching index 0 mid-pair fails; otherwise the start
                    // clips to 0.
                    while (remaining != 0) {
                        selectionStart--
                        if (selectionStart < 0) {
                            selectionStart = if (pendingHighSurrogate) -1 else 0
                            break
                        }
                        val charAt = editable[selectionStart]
                        if (pendingHighSurrogate) {
                            if (!Character.isHighSurrogate(charAt)) {
                                selectionStart = -1
                                break
                            }
                            remaining--
                            pendingHighSurrogate = false
                        } else if (!Character.isSurrogate(charAt)) {
                            remaining--
                        } else if (Character.isHighSurrogate(charAt)) {
                            selectionStart = -1
                            break
                        } else {
                            pendingHighSurrogate = true
                        }
                    }
                }
                // Step forward over whole code points the same way
                var remainingAfter = max(afterLength, 0)
                val length2 = editable.length
                if (selectionEnd < 0 || length2 < selectionEnd || remainingAfter < 0) {
                    selectionEnd = -1
                } else {
                    var pendingLowSurrogate = false
                    // Mirrors the backward walk: a high surrogate advances and requires a low one
                    // next, a lone low surrogate fails, and running off the end mid-pair fails.
                    while (remainingAfter != 0) {
                        if (selectionEnd >= length2) {
                            selectionEnd = if (pendingLowSurrogate) -1 else length2
                            break
                        }
                        val charAt2 = editable[selectionEnd]
                        if (pendingLowSurrogate) {
                            if (!Character.isLowSurrogate(charAt2)) {
                                selectionEnd = -1
                                break
                            }
                            remainingAfter--
                            selectionEnd++
                            pendingLowSurrogate = false
                        } else if (!Character.isSurrogate(charAt2)) {
                            remainingAfter--
                            selectionEnd++
                        } else if (Character.isLowSurrogate(charAt2)) {
                            selectionEnd = -1
                            break
                        } else {
                            selectionEnd++
                            pendingLowSurrogate = true
                        }
                    }
                }
                if (selectionStart == -1 || selectionEnd == -1) {
                    return false
                }
            } else {
                // Char-unit mode only clamps to the text bounds, so the range may cut into a
                // surrogate pair; the span widening below still reaches whole spans.
                selectionStart = max(selectionStart - beforeLength, 0)
                selectionEnd = min(selectionEnd + afterLength, editable.length)
            }
            val spans = editable.getSpans(
                selectionStart,
                selectionEnd,
                EmojiSpan::class.java
            )
            if (spans == null || spans.isEmpty()) {
                return false
            }
            // Takes the union of the range with each span's bounds, so a partly covered emoji is
            // removed whole. For example, range 3–4 over a span at 2–4 becomes 2–4.
            for (span in spans) {
                val spanStart = editable.getSpanStart(span)
                val spanEnd = editable.getSpanEnd(span)
                selectionStart = min(spanStart, selectionStart)
                selectionEnd = max(spanEnd, selectionEnd)
            }
            // Clamped again because span bounds are used unchecked. The batch edit groups the
            // deletion into one change on the input connection.
            val deleteStart = max(selectionStart, 0)
            val deleteEnd = min(selectionEnd, editable.length)
            inputConnection.beginBatchEdit()
            editable.delete(deleteStart, deleteEnd)
            inputConnection.endBatchEdit()
            return true
        }

    }
}
