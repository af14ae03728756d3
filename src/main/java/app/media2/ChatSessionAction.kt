/*
 * Runs one of three session actions, chosen by actionId, each driving a ChatViewModel when invoked
 * as a function. Action 0 switches to a session: it replaces the supervisor job that owns
 * per-session work, reloads that user's stored reminders, starts conversation polling and returns
 * the session reference. Actions 1 and 2 start a call as caller, then launch sync, folder loading,
 * polling and signaling. Any other id resets call state and reconnects signaling. Every branch
 * except action 0 returns Unit.
 */
package app.media2

import android.content.Context
import androidx.lifecycle.viewModelScope
import app.chat2.MessageReminder
import app.chat2.Session
import app.chat2.ComparatorByKind
import app.welvitro.android.call.CallService
import kotlinx.coroutines.Job
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.delay
import kotlinx.coroutines.isActive
import kotlinx.coroutines.launch
import org.json.JSONArray

class ChatSessionAction(
    private val viewModel: ChatViewModel,
    private val session: Session,
    private val actionId: Int,
) : () -> Any? {

    override fun invoke(): Any? {
        return when (actionId) {
            0 -> {

                viewModel.accountId++
                viewModel.supervisorJob.cancel()
                // The old supervisor job is cancelled first, which stops every coroutine launched
                // under it for the previous session. The new job is a child of the
                // viewModelScope's Job, so clearing the view model still cancels it.
                viewModel.supervisorJob = SupervisorJob(viewModel.viewModelScope.coroutineContext[Job])
                viewModel.setActiveSession(session)
                val reminderQueue = viewModel.blockedUsers

                // The polling loop runs directly in viewModelScope, not under the supervisor job,
                // so it has to be cancelled here before a new one is started.
                viewModel.pollJob?.cancel()
                val context = viewModel.appContext
                val userId = session.user.id
                // A blank user id yields no reminders without reading preferences. Otherwise the
                // per-user key items_<id> is read, and a missing, blank or unparsable value also
                // gives an empty list.
                val reminders = if (userId.isBlank()) {
                    emptyList()
                } else {
                    // After parsing, the valid entries are sorted with ComparatorByKind(3) and
                    // only the first 50 are kept.
                    context.getSharedPreferences(
                        "whyo.msg.reminders.v1",
                        Context.MODE_PRIVATE,
                    ).getString("items_$userId", null)
                        ?.takeIf(String::isNotBlank)
                        ?.let { raw -> runCatching { JSONArray(raw) }.getOrNull() }
                        ?.let { array ->
                            buildList {
                                for (index in 0 until array.length()) {
                                    // Array entries that are not JSON objects are skipped.
                                    val item = array.optJSONObject(index) ?: continue
                                    val id = item.optString("id")
                                    val conversationId = item.optString("conversation_id")
                                    val messageId = item.optString("message_id")
                                    val dueAt = item.optLong("due_at", 0L)
                                    // An entry is kept only when its id, conversation id and
                                    // message id are non-blank and due_at is positive. For
                                    // example, due_at 0 or a missing message_id drops the entry.
                                    // Title and preview fall back to defaults.
                                    if (
                                        id.isNotBlank() &&
                                        conversationId.isNotBlank() &&
                                        messageId.isNotBlank() &&
                                        dueAt > 0
                                    ) {
                                        add(
                                            MessageReminder(
                                                id = id,
                                                conversationId = conversationId,
                                                messageId = messageId,
                                                title = item.optString("title", "Sohbet"),
                                                preview = item.optString("preview", ""),
                                                dueAtMs = dueAt,
                                            ),
                                        )
                                    }
                                }
                            }.sortedWith(ComparatorByKind(3)).take(50)
                        }
                        .orEmpty()
                }
                // Replaces the whole queue and the due ones rather than merging, so reminders from the
                // previous user never stay behind. Expired ones are then removed against the current time.
                viewModel.dueReminders.clear()
                reminderQueue.clear()
                reminderQueue += reminders
                viewModel.purgeExpiredReminders(System.currentTimeMillis())
                // Reminders that come due move to the home's row within 30 s (DelayedStateUpdate kind 1).
                viewModel.viewModelScope.launch(viewModel.supervisorJob) { DelayedStateUpdate(viewModel, viewModel.toSessionRef(session), 1).execute() }
                // The reference is captured once, so every load in the polling loop uses the same
                // session reference.
                val refreshedSession = viewModel.toSessionRef(session)
                // The first load waits 1 s and shows loading. After that it reloads silently every
                // 10 s until the job is cancelled, giving loads at about 1 s, 11 s, 21 s and so
                // on.
                viewModel.pollJob = viewModel.viewModelScope.launch {
                    delay(1_000L)
                    viewModel.loadConversations(refreshedSession, showLoading = true)

                    while (isActive) {
                        delay(10_000L)
                        viewModel.loadConversations(refreshedSession, showLoading = false)
                    }
                }
                viewModel.toSessionRef(session)
            }

            1, 2 -> {

                // The active call is read again after the call starts, and push sync runs on IO
                // only if a call exists.
                viewModel.startCallAsCaller()
                val activeCallSession = viewModel.getActiveCall()
                activeCallSession?.let { capturedSession ->
                    viewModel.launchOnIo(capturedSession) {
                        viewModel.syncPushRegistration(capturedSession, it)
                    }
                }
                val callSessionForSync = viewModel.getActiveCall()
                // Draft sync also needs the draft_sync preference, which counts as on when it is
                // unset.
                if (callSessionForSync != null &&
                    viewModel.prefs.getBoolean("draft_sync", true)
                ) {
                    viewModel.launchOnIo(
                        callSessionForSync,
                    ) { viewModel.syncAuthenticatedDrafts(callSessionForSync, it) }
                }
                viewModel.loadFolders()
                viewModel.startPolling()
                viewModel.connectSignaling(session.sessionId)
                // 600_000 ms is ten minutes.
                viewModel.scheduleDelayedRefresh(600_000L)
                // Both flags are passed as false, so the call service is marked inactive at the
                // end of this path.
                CallService.setCallServiceActive(
                    viewModel.appContext,
                    false,
                    false,
                )
                Unit
            }

            else -> {
                // Camera and audio-only are both turned off before signaling connects; the renewal clears an
                // expired session's error.
                viewModel.setActiveSession(session)
                viewModel.setErrorMessage(null)
                viewModel.setCameraEnabled(false)
                viewModel.setAudioOnly(false)

                viewModel.connectSignaling(session.sessionId)
                Unit
            }
        }
    }
}
