/*
 * Handles a picked time for a scheduled message. It builds the send time from the stored date plus
 * the picked hour and minute, then validates it with the draft text against the current schedule.
 * A valid entry is sent through the active session, or for secure drafts the updated list goes to
 * rotateGroupKey. A null s means success, and any text in s is reported as status instead.
 */
package app.media2

import android.app.TimePickerDialog
import android.widget.TimePicker
import app.chat2.ComparatorByKind
import app.chat2.Conversation
import app.chat2.ScheduledMessage
import java.util.Calendar
import java.util.UUID
import androidx.compose.runtime.MutableState
import androidx.compose.ui.text.input.TextFieldValue

class ScheduleTimeSetListener(
    val viewModel: ChatViewModel,
    val draft: Conversation,
    val year: Int,
    val month: Int,
    val day: Int,
    val bodyState: MutableState<TextFieldValue>,
    val sendingState: MutableState<Boolean>
) : TimePickerDialog.OnTimeSetListener {
    override fun onTimeSet(picker: TimePicker, hourOfDay: Int, minute: Int) {
        val instance = Calendar.getInstance()
        instance.set(year, month, day, hourOfDay, minute, 0)
        // Field 14 is Calendar.MILLISECOND, so with seconds also 0 the time falls exactly on the
        // chosen minute.
        instance.set(14, 0)
        val timeInMillis = instance.getTimeInMillis()
        themeOptions
        val body = bodyState.value.text
        var s: String? = null
        // For a secure draft whose folder list is not marked dirty, a reload is tried first. If
        // the flag is still unset afterwards, the step stops with an error.
        if (draft.isSecure && !viewModel.folderListDirty) {
            viewModel.loadScheduledMessages()
            if (!viewModel.folderListDirty) {
                s = "Zamanlanmış mesajlar şu an okunamıyor; biraz sonra yeniden dene"
            }
        }
        if (s == null) {
            val existing = viewModel.folderList.value
            val conversationId = draft.id
            val currentTimeMillis = System.currentTimeMillis()
            val result: Pair<Any?, Any?> =
                if (body.isBlank()) {
                    Pair(null, "Mesaj boş")
                } else if (timeInMillis <= currentTimeMillis + 5000) {
                    Pair(null, "Zaman gelecekte olmalı")
                } else if (timeInMillis > currentTimeMillis + 31_622_400_000L) {
                    Pair(null, "En fazla bir yıl sonrası seçilebilir")
                } else if (existing.size >= 50) {
                    Pair(null, "En fazla 50 zamanlanmış mesaj")
                } else {
                    val s1 = UUID.randomUUID().toString()
                    val s2 = body.trim()
                    // The new entry gets a random UUID and trimmed text, and the whole list is
                    // re-sorted.
                    val list = existing.plus(ScheduledMessage(s1, conversationId, s2, timeInMillis)).sortedWith(ComparatorByKind(7))
                    Pair(list, null)
                }
            val a2 = result.component1() as List<ScheduledMessage>?
            s = result.component2() as String?
            if (a2 != null) {
                // A non-secure draft needs an active session and is sent on the IO scope. The
                // built list a2 is used only by the secure branch.
                if (!draft.isSecure) {
                    val session = viewModel.getActiveCall()
                    if (session == null) {
                        s = "Oturum yok"
                    } else {
                        viewModel.launchOnIo(session) { sendMessage(viewModel, session, draft, body, timeInMillis, viewModel.toSessionRef(session)) }
                        s = null
                    }
                } else {
                    viewModel.rotateGroupKey(a2)
                    s = null
                }
            }
        }
        // Only success clears the input field, while sendingState is reset on every path.
        if (s == null) {
            bodyState.value = TextFieldValue("")
            viewModel.reportStatus("Mesaj zamanlandı")
        } else {
            viewModel.reportStatus(s)
        }
        sendingState.value = false
    }
}
