/*
 * Runs one of four deferred actions chosen by an integer tag. The actions are recovering a pending
 * camera capture for the open conversation, setting a call session's started flag and posting a
 * CallPipLambda to the main thread, adding or removing a message's delete event, and adding or
 * removing a user id in a set state. The untyped fields are cast in invoke according to the tag,
 * so the constructor arguments must match what that tag expects.
 */
package app.actions

import androidx.compose.runtime.MutableState
import app.call4.WebRtcCallSession
import app.chat2.JsonMappers
import app.chat2.Message
import app.chat2.User
import app.media2.ChatViewModel

class CaptureAction : Function0<Any> {
    val state: Int
    val flag: Boolean
    val value: Any
    val callback: Any

    /**
     * value and callback must have the types the chosen tag casts them to in invoke, or the cast
     * throws ClassCastException.
     */
    constructor(state: Int, value: Any, callback: Any, flag: Boolean) {
        this.state = state
        this.flag = flag
        this.value = value
        this.callback = callback
    }

    /**
     * Fixes the tag at 1, the call-session branch.
     */
    constructor(session: WebRtcCallSession, flag: Boolean, callback: (Boolean, Boolean) -> kotlin.Unit) {
        this.state = 1
        this.value = session
        this.flag = flag
        this.callback = callback
    }

    override fun invoke(): Any {
        when (this.state) {
            0 -> {
                val viewModel = this.value as ChatViewModel
                (this.callback as MutableState<String?>).value = null
                if (!flag) {
                    var captureRecord = viewModel.loadPendingCapture()
                    if (captureRecord != null) {
                        // Recovery goes on only when both the active call's user and the current
                        // conversation match the stored record; either mismatch shows the same
                        // prompt to open that chat.
                        if (viewModel.activeCall?.user?.id == captureRecord.userId) {
                            if (viewModel.currentConversation()?.id == captureRecord.conversationId) {
                                if (!captureRecord.ready) {
                                    // A record not yet marked ready is accepted only if its file
                                    // exists and is non-empty.
                                    if (!captureRecord.file.isFile || captureRecord.file.length() <= 0L) {
                                        viewModel.reportStatus("Kamera \u00e7ekimi tamamlanmam\u0131\u015f; bekleyen kayd\u0131 silip yeniden \u00e7ek")
                                        return Unit
                                    }
                                    // commit() writes synchronously and returns false on failure,
                                    // so the record is reloaded only once the ready flag is
                                    // stored.
                                    if (!viewModel.prefs.edit()
                                            .putBoolean("cap_ready", true)
                                            .putBoolean("cap_retry_paused", false)
                                            .commit()
                                    ) {
                                        viewModel.reportStatus("Kamera \u00e7ekimi kurtar\u0131lamad\u0131; l\u00fctfen yeniden dene")
                                        return Unit
                                    }
                                    // Reloads the record after the write; if it is now gone, the
                                    // action ends without a message.
                                    captureRecord = viewModel.loadPendingCapture() ?: return Unit
                                }
                                // Oversized media is paused instead of being sent again.
                                if (captureRecord.uploadedUrl.isNullOrBlank() && captureRecord.file.length() > JsonMappers.reminderBaseId) {
                                    viewModel.prefs.edit().putBoolean("cap_retry_paused", true).commit()
                                    val stringBuilder = StringBuilder()
                                    stringBuilder.append("Bu medya ")
                                    // The shift divides the byte limit by 2^30 with truncation, so
                                    // a 2147483648-byte limit shows as 2 and a 1.5 GB limit would
                                    // show as 1.
                                    stringBuilder.append(JsonMappers.reminderBaseId shr 30)
                                    stringBuilder.append(" GB s\u0131n\u0131r\u0131n\u0131 a\u015f\u0131yor; bekleyen dosyay\u0131 silip daha k\u00fc\u00e7\u00fc\u011f\u00fcn\u00fc se\u00e7")
                                    viewModel.reportStatus(stringBuilder.toString())
                                } else {
                                    // Reached when an uploaded URL already exists or the file fits
                                    // the limit, so the pause flag is cleared before the upload
                                    // starts.
                                    viewModel.prefs.edit().putBoolean("cap_retry_paused", false).commit()
                                    viewModel.uploadPendingCapture()
                                    // The resend notice appears only if the capture id is already
                                    // among seenIds.
                                    if (viewModel.seenIds.contains(captureRecord.id)) {
                                        viewModel.reportStatus("Bekleyen kamera \u00e7ekimi yeniden g\u00f6nderiliyor")
                                    }
                                }
                            } else {
                                viewModel.reportStatus("Bekleyen \u00e7ekimin ait oldu\u011fu sohbeti a\u00e7")
                            }
                        } else {
                            viewModel.reportStatus("Bekleyen \u00e7ekimin ait oldu\u011fu sohbeti a\u00e7")
                        }
                    }
                }
            }
            1 -> {
                val session = this.value as WebRtcCallSession
                // A disposed session is left untouched; otherwise started takes the flag and a
                // CallPipLambda built with the same flag runs through runOnMain.
                if (!session.disposed) {
                    session.started = flag
                    session.runOnMain(CallPipLambda(flag, 1, callback))
                }
            }
            2 -> {
                // With flag true, the message's event is stored under its id, replacing any
                // earlier entry; with flag false, the entry is removed, and a missing id is
                // ignored.
                if (flag) {
                    (this.value as ChatViewModel).deleteEvents[(callback as Message).id] = (callback as Message).createdAt
                } else {
                    (this.value as ChatViewModel).deleteEvents.remove((callback as Message).id)
                }
            }
            else -> {
                // Any other tag expects a User and a set state; adding or removing the id builds a
                // new set, and adding an id already present leaves the contents unchanged.
                val id = (value as User).id
                val data = (callback as MutableState<Set<String>>).value
                val data2 = if (flag) data + id else data - id
                (callback as MutableState<Set<String>>).value = data2
            }
        }
        // Every branch yields Unit; the Any return type comes from Function0<Any>.
        return Unit
    }
}
