/*
 * Finishes one of four asynchronous results for chat and call screens, with mode choosing how
 * owner, value, extra and flag are cast and used. The call branches first check that the result
 * still matches the active call before they change view model state. The voice note branch keeps
 * or discards a capture, and the page branch merges a loaded list into Compose state. invoke
 * always returns Unit.
 */
package app.media2

import app.call4.WebRtcCallSession
import app.chat2.Conversation
import org.json.JSONObject
import java.io.File
import androidx.compose.runtime.MutableState

// mode 0: camera toggle result, 1: call invite with local SDP, 2: voice note finalization, 3: loaded page
class CallResultHandler(
    val owner: Any,
    val value: Any?,
    val extra: Any?,
    val flag: Boolean,
    val mode: Int
) : Function1<Any, Any> {

    /**
     * The secondary constructors fix the mode (2 or 3), so callers cannot pair these arguments
     * with another branch.
     */
    constructor(flag: Boolean, value: String?, owner: ChatViewModel, extra: File?) : this(owner, value, extra, flag, 2)
    constructor(flag: Boolean, owner: MutableState<*>, value: MutableState<*>, extra: MutableState<*>) : this(owner, value, extra, flag, 3)

    override fun invoke(o1: Any): Any {
        when (mode) {
            0 -> {
                val b = owner as ChatViewModel
                val c = value as String
                val e = extra as WebRtcCallSession
                val booleanValue = o1 as Boolean
                // A result for a call that has ended, or whose session object was replaced under
                // the same id (checked with ===), is ignored. On success the requested flag is
                // stored, and on failure the message depends on which way the toggle was asked to
                // go.
                if (b.activeCallId == c && b.callSession === e) {
                    val d = flag
                    if (booleanValue) {
                        b.speakerOn.value = d
                    } else {
                        b.setStatusMessage(if (d) "Kamera açılamadı" else "Kamera kapatılamadı")
                    }
                }
            }
            1 -> {
                val b = owner as ChatViewModel
                val c = value as String
                val e = extra as Conversation
                val s1 = o1 as String
                if (b.activeCallId == c) {
                    val j = b.signalingClient
                    val i: Boolean
                    if (j != null) {
                        val payload = JSONObject().put("call_id", c).put("conversation_id", e.id).put("media", if (flag) "video" else "audio").put("sdp", s1)
                        i = j.send("call.invite", c, payload)
                    } else {
                        i = false
                    }
                    // A missing signaling client counts as a failed send. activeCallId is checked
                    // again so a call that has already moved on is not given an error or ended a
                    // second time.
                    if (!i && b.activeCallId == c) {
                        b.setErrorMessage("Bağlantı yok — arama gönderilemedi")
                        b.endCall(false)
                    }
                }
            }
            2 -> {
                val c = value as String?
                val b = owner as ChatViewModel
                val e = extra as File?
                val result = o1 as VoiceNoteFinalizationResult
                val d = flag
                // With flag set and a capture id, a ready result goes to handleCaptureResult, and
                // a false return or an unready result discards the capture with the same status.
                // In every other case only the file, if present, is deleted, and runCatching
                // swallows any delete failure.
                if (d && c != null && result.ready) {
                    if (!b.handleCaptureResult(c)) {
                        b.discardCapture(c)
                        b.reportStatus("Ses kaydı tamamlanamadı")
                    }
                } else if (d && c != null) {
                    b.discardCapture(c)
                    b.reportStatus("Ses kaydı tamamlanamadı")
                } else if (d && c == null) {
                    if (e != null) {
                        runCatching { e.delete() }
                    }
                } else {
                    if (e != null) {
                        runCatching { e.delete() }
                    }
                }
            }
            else -> {
                val b = owner as MutableState<Any?>
                val c = value as MutableState<Any?>
                val e = extra as MutableState<Any?>
                val list = o1 as List<Any?>
                // When flag is true the list is replaced, as for a first page. Otherwise the new
                // items go in front of the old ones, so loaded [c,d] over [a,b] gives [c,d,a,b].
                b.value = if (flag) list else list + (b.value as List<Any?>)
                // A batch of 50 or more items marks that more may follow, and the loading flag is
                // cleared either way.
                c.value = list.size >= 50
                e.value = false
            }
        }
        return Unit
    }
}
