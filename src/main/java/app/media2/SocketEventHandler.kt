/*
 * Routes each incoming socket event by its "type" field into the chat view model: new,
 * acknowledged, edited and deleted messages, presence, typing, read and delivered marks, call
 * signalling, ended live locations and errors. Each event must first match the current account
 * generation, the signed-in user and the live socket. A new message for a conversation that is not
 * loaded yet is buffered in recentCache, and ConversationLoader runs for the first such message
 * only. Messages for a loaded conversation are processed under a per-conversation mutex and
 * checked again afterwards. Call events take effect only when their call_id equals the view
 * model's current call id. Database and history writes are launched on viewModelScope with the IO
 * dispatcher, not awaited.
 */
package app.media2

import android.os.SystemClock
import androidx.lifecycle.viewModelScope
import app.call.SuspendTaskRunner
import app.call4.CallHelpers
import app.call4.CallStateCache
import app.call4.IncomingCallNotifier
import app.chat2.Conversation
import app.chat2.JsonMappers
import app.chat2.LocationUtils
import app.chat2.OutboxSyncSocket
import app.chat2.TerminalLiveLocationState
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch
import kotlinx.coroutines.sync.Mutex
import kotlinx.coroutines.sync.withLock
import kotlinx.coroutines.withContext
import org.json.JSONObject

/**
 * Suspends and may run for seconds: a "typing on" event waits four seconds before it returns. The
 * generation and socket passed in identify the connection that produced the event.
 */
suspend fun CoroutineScope.handleSocketEvent(
    generation: Long,
    viewModel: ChatViewModel,
    sessionUserId: String,
    socket: OutboxSyncSocket,
    event: JSONObject
) {
    // A stale generation, another signed-in user or a replaced socket drops the event, so late
    // events from an old connection change nothing.
    if (generation != viewModel.accountId) return
    val activeCall = viewModel.getActiveCall()
    if (activeCall?.user?.id != sessionUserId) return
    if (viewModel.signalingClient !== socket) return

    when (event.optString("type")) {
        "msg.new" -> {
            val payload = event.optJSONObject("payload") ?: return
            val currentConv = viewModel.currentConversation()
            val convId = payload.optString("conversation_id")
            // Uses the open conversation when the ids match; otherwise it looks up the loaded
            // list, and a miss means the conversation must be fetched first.
            val existingConv =
                if (currentConv?.id != convId) viewModel.conversations.firstOrNull { it.id == convId }
                else currentConv

            if (existingConv == null) {
                val accountId = viewModel.getActiveCall() ?: return
                if (convId.isBlank()) return
                // Buffered events are kept per conversation id, up to 100. For example, the first
                // message for conversation "c1" makes the list size 1 and starts the loader, a
                // second makes it size 2 and only queues, and a 101st is dropped.
                val pending = viewModel.recentCache.getOrPut(convId) { mutableListOf() }
                if (pending.size < 100) pending.add(event)
                if (pending.size > 1) return

                val syncId = viewModel.accountId
                // The loader gets the generation, the socket and the account id captured now, so
                // it can tell whether the session changed while it ran.
                viewModel.viewModelScope.launch(Dispatchers.IO) {
                    ConversationLoader(
                        viewModel,
                        accountId,
                        convId,
                        syncId,
                        socket,
                        generation,
                        sessionUserId
                    ).load()
                }
                return
            }

            val msg = viewModel.apiClient.parseMessage(payload)
            val msg2 = viewModel.getActiveCall() ?: return

            // One Mutex per conversation id, so new messages for the same conversation pass
            // through SuspendTaskRunner one at a time.
            val mutex = viewModel.activeTransfers.getOrPut(existingConv.id) { Mutex() }
            val activeMsg = mutex.withLock {
                withContext(Dispatchers.IO, SuspendTaskRunner(viewModel, msg, msg2, existingConv))
            }

            // The lock wait and the IO work can take a while, so the account, user and socket
            // guards are run again before the UI state is changed.
            if (generation != viewModel.accountId) return
            val secondaryCall = viewModel.getActiveCall()
            if (secondaryCall?.user?.id != sessionUserId) return
            if (viewModel.signalingClient !== socket) return

            if (viewModel.currentConversation()?.id == activeMsg.conversationId) {
                val chat = viewModel.getPendingActions()
                // The message is appended only if no entry has its id, or its non-blank clientId.
                // This stops a message that was already added locally from appearing twice.
                if (chat.none { it.id == activeMsg.id || (activeMsg.clientId.isNotBlank() && it.clientId == activeMsg.clientId) }) {
                    chat.add(activeMsg)
                }

                val tertiaryCall = viewModel.getActiveCall()
                // A read receipt with the message's seq is sent only for messages from other users
                // and only while their conversation is open.
                if (activeMsg.senderId != tertiaryCall?.user?.id) {
                    val sock = viewModel.signalingClient
                    if (sock != null) {
                        val readPayload = JSONObject().apply {
                            put("conversation_id", activeMsg.conversationId)
                            put("seq", activeMsg.seq)
                        }
                        sock.send("msg.read", payload = readPayload)
                    }
                }
            }

            viewModel.addMessageToChat(activeMsg)
        }

        "msg.ok" -> {
            val payload = event.optJSONObject("payload") ?: return
            val eventId = event.optString("id")
            val messageId = payload.optString("message_id")
            val convId = payload.optString("conversation_id")
            val seq = payload.optLong("seq")
            val createdAt = payload.optString("created_at")

            val chat = viewModel.getPendingActions()
            // The ack's event id is compared with both clientId and id, because a locally sent
            // message carries the client-chosen id until the server assigns its own.
            val idx = chat.indexOfFirst { it.clientId == eventId || it.id == eventId }
            if (idx >= 0) {
                // Blank or non-positive server fields keep the local values. For example, seq 0 in
                // the ack leaves the message's existing seq unchanged.
                val resolvedId = messageId.ifBlank { chat[idx].id }
                val resolvedSeq = if (seq > 0) seq else chat[idx].seq
                val resolvedDate = createdAt.ifBlank { chat[idx].createdAt }
                chat[idx] = chat[idx].copy(
                    id = resolvedId,
                    seq = resolvedSeq,
                    createdAt = resolvedDate
                )
                val realId = chat[idx].id
                // clean duplicates
                for (i in chat.lastIndex downTo 0) {
                    if (i != idx && (chat[i].id == realId || (eventId.isNotBlank() && chat[i].clientId == eventId))) {
                        chat.removeAt(i)
                    }
                }
                // The stored message goes into the chat's row and, outside secret chats (kept in their own history), the cache.
                val sent = chat.first { it.id == realId }
                viewModel.addMessageToChat(sent)
                if (viewModel.conversations.none { it.id == sent.conversationId && it.isSecure }) {
                    viewModel.viewModelScope.launch(Dispatchers.IO) { runCatching { viewModel.chatDao.insertMessages(sessionUserId, sent.conversationId, listOf(sent)) } }
                }
            }
            // A send refused earlier (flood.wait, a retryable error) has now gone through: its error goes.
            viewModel.setErrorMessage(null)
            // The history update needs the client id, the server id and the conversation. If any
            // of them is blank, only the in-memory list is updated.
            if (eventId.isNotBlank() && messageId.isNotBlank() && convId.isNotBlank()) {
                viewModel.viewModelScope.launch(Dispatchers.IO) {
                    // The secret history entry kept under the client id takes the server's id, seq and time.
                    viewModel.contactStore.updateEntry(seq, sessionUserId, convId, eventId, messageId, createdAt)
                }
            }
        }

        "msg.update" -> {
            val payload = event.optJSONObject("payload") ?: return
            // Accepts the message either nested under "message" or as the payload itself. A parse
            // failure drops the event.
            val msgJson = payload.optJSONObject("message") ?: payload
            val parsed = runCatching {
                viewModel.getSettings().parseMessage(msgJson)
            }.getOrNull() ?: return

            val currentConv = viewModel.currentConversation()
            // Edits are applied only to the open conversation, and only to a message that is
            // already in its list.
            if (currentConv?.id != parsed.conversationId) return

            val chat = viewModel.getPendingActions()
            val idx = chat.indexOfFirst {
                it.id == parsed.id || (parsed.clientId.isNotBlank() && it.clientId == parsed.clientId)
            }
            if (idx < 0) return

            val old = chat[idx]
            // An update whose conversation, sender or id differs from the stored message is
            // ignored, so one message cannot overwrite another.
            if (parsed.conversationId != old.conversationId || parsed.senderId != old.senderId || parsed.id != old.id) {
                return
            }

            val newLoc = if (parsed.kind == "location") JsonMappers.parseLiveLocation(parsed.body) else null
            val oldLoc = if (old.kind == "location") JsonMappers.parseLiveLocation(old.body) else null
            // When both the old and new versions are live locations, LocationUtils.shouldReplace
            // decides. For example, an update it rejects leaves the stored location untouched.
            if (newLoc != null && newLoc.isLive && oldLoc != null && oldLoc.isLive &&
                !LocationUtils.shouldReplace(oldLoc, newLoc)
            ) return

            chat[idx] = parsed
            // A live share that has stopped is taken out of the dismissed ids.
            if (newLoc != null && newLoc.isLive && !newLoc.active) {
                viewModel.getDismissedIds().remove(newLoc.shareId)
            }
        }

        "msg.deleted" -> {
            val payload = event.optJSONObject("payload") ?: return
            val messageId = payload.optString("message_id")
            val convId = payload.optString("conversation_id")

            val chat = viewModel.getPendingActions()
            val idx = chat.indexOfFirst { it.id == messageId }
            if (idx >= 0) {
                // The entry keeps its place and id, and only its body becomes the fixed
                // deleted-message text.
                chat[idx] = chat[idx].copy(body = "Bu mesaj silindi")
            }
            if (messageId.isNotBlank() && convId.isNotBlank()) {
                // The cast lets SwapTracksCoroutine run as the launch block on the IO dispatcher,
                // with the session user, conversation and message ids.
                @Suppress("UNCHECKED_CAST")
                viewModel.viewModelScope.launch(
                    Dispatchers.IO,
                    block = SwapTracksCoroutine(viewModel, sessionUserId, convId, messageId, null, 1) as suspend CoroutineScope.() -> Unit
                )
            }
        }

        "presence" -> {
            val payload = event.optJSONObject("payload") ?: return
            val userId = payload.optString("user_id")
            if (userId.isBlank()) return
            // isNull is true both for a missing key and for a JSON null, and in both cases
            // lastSeen is stored as Kotlin null.
            val lastSeen = if (payload.isNull("last_seen")) null else payload.optString("last_seen")
            // Presence is stored per user as a pair of state text and last-seen value, and a later
            // event replaces the earlier one.
            viewModel.getCallStatus2()[userId] = payload.optString("state") to lastSeen
        }

        "typing" -> {
            val payload = event.optJSONObject("payload") ?: return
            val convId = payload.optString("conversation_id")
            if (convId.isBlank()) return

            val uid = payload.optString("user_id")
            // The user's own typing echoes are ignored.
            if (uid == viewModel.getActiveCall()?.user?.id) return

            if (!payload.optBoolean("on")) {
                viewModel.typingUntil.remove(convId)
                return
            }

            // Each "on" event writes a new deadline. For example, events at uptime 1000 and 3000
            // set 5000 and then 7000, so when the first timer wakes at 5000 it finds 7000 and
            // leaves the indicator on.
            val deadline = SystemClock.uptimeMillis() + 4000
            viewModel.typingUntil[convId] = deadline
            delay(4000)
            if (viewModel.typingUntil[convId] == deadline) {
                viewModel.typingUntil.remove(convId)
            }
        }

        "msg.read", "msg.delivered" -> {
            val payload = event.optJSONObject("payload") ?: return
            val uid = payload.optString("user_id")
            // Receipts sent by the current user are skipped. A read updates groupFlow and a
            // delivery updates downloadEvents, each by conversation id and seq.
            if (uid == viewModel.getActiveCall()?.user?.id) return

            val ts = if (event.optString("type") == "msg.read") viewModel.groupFlow else viewModel.downloadEvents
            viewModel.recordMaxTimestamp(
                ts,
                payload.optString("conversation_id"),
                payload.optLong("seq")
            )
        }

        "call.invite" -> {
            val payload = event.optJSONObject("payload") ?: return
            val callId = payload.optString("call_id")
            if (callId.isBlank()) return

            // While a call is outgoing or active, a second invite has its notification cancelled
            // and is rejected. The invite for the current call itself is left alone.
            when (viewModel.getCallDirection()) {
                "outgoing", "active" -> {
                    IncomingCallNotifier.cancelIncomingCall(
                        viewModel.appContext, callId, payload.optString("conversation_id")
                    )
                    if (callId == viewModel.getCallId()) return
                    viewModel.signalingClient?.send(
                        "call.reject", payload = JSONObject().put("call_id", callId)
                    )
                    return
                }

                "incoming" -> {
                    // While ringing, a repeated invite for the same call only refreshes the stored
                    // payload. A different call is rejected with reason "busy".
                    val currentId = viewModel.callPayload?.optString("call_id")?.takeIf { it.isNotBlank() }
                    if (currentId == callId) {
                        viewModel.callPayload = payload
                    } else {
                        IncomingCallNotifier.cancelIncomingCall(
                            viewModel.appContext, callId, payload.optString("conversation_id")
                        )
                        viewModel.signalingClient?.send(
                            "call.reject", payload = JSONObject().put("call_id", callId).put("reason", "busy")
                        )
                    }
                    return
                }
            }

            // Any other direction sets up a new incoming call: the cache is cleared, the invite is
            // stored and the UI becomes incoming, with a default caller name when "caller_name" is
            // missing.
            CallStateCache.clear()
            viewModel.callPayload = payload
            val caller = payload.optString("caller_name", "Arama")
            viewModel.callerNameState2.value = caller
            viewModel.setStatusMessage(null)

            viewModel.isFlipped.value = payload.optString("media") == "video"
            viewModel.activeCallId = callId
            viewModel.setCallDirection("incoming")
            viewModel.setMuted(true)

            if (callId.isNotBlank()) {
                // The call key and state are written together under the shared lock, so a reader
                // holding the lock never sees one without the other.
                synchronized(CallHelpers.stateLock) {
                    CallHelpers.pendingCallKey = callId
                    CallHelpers.callState = "incoming"
                }
            }

            viewModel.callerName2.value = viewModel.callerNameState2.value ?: "Arama"
            // The caption is the group or channel title. A direct or unknown conversation gives
            // null.
            viewModel.setCaptionText(
                findInviteLink(payload.optString("conversation_id"), viewModel.getConversations())
            )
            viewModel.setBusy(viewModel.isFlipped.value)
            viewModel.refreshCallStatus()
            viewModel.dispatchPayload(payload)
        }

        "call.ringing" -> {
            val payload = event.optJSONObject("payload") ?: return
            val currentId = viewModel.getCallId()
            val eventId = payload.optString("call_id")
            // Ringing, answer and ICE events all need a non-blank call id that equals the current
            // call; otherwise they are dropped.
            if (currentId.isNullOrBlank() || eventId.isBlank() || currentId != eventId) return

            viewModel.isMuted2 = true
            // The queued entries are copied and cleared before sending, so entries added during
            // the loop stay queued for later.
            val queued = viewModel.pendingDownloads.toList()
            viewModel.pendingDownloads.clear()
            for (candidate in queued) {
                viewModel.signalingClient?.send("call.ice", payload = candidate)
            }

            // If the connection is already up, the call is started for the current session without
            // waiting for an answer.
            if (viewModel.callConnected.value) {
                val session = viewModel.getActiveCall() ?: return
                viewModel.startCall(session, payload.optString("call_id"), false)
            }
        }

        "call.answer" -> {
            val payload = event.optJSONObject("payload") ?: return
            val currentId = viewModel.getCallId()
            val eventId = payload.optString("call_id")
            if (currentId.isNullOrBlank() || eventId.isBlank() || currentId != eventId) return

            // A direct answer with SDP sets the remote description, flushes the buffered ICE
            // candidates and marks the call active in both the view model and CallHelpers.
            if (!payload.optBoolean("sfu") && payload.optString("sdp").isNotBlank()) {
                viewModel.callSession?.setRemoteAnswer(payload.optString("sdp"))
                viewModel.flushPendingIceCandidates()
                viewModel.setCallDirection("active")

                val callKey = viewModel.getCallId()
                if (!callKey.isNullOrBlank()) {
                    synchronized(CallHelpers.stateLock) {
                        CallHelpers.pendingCallKey = callKey
                        CallHelpers.callState = "active"
                    }
                }

                viewModel.startSync()
                return
            }

            // An SFU answer, or one with no SDP, only moves an outgoing call to active.
            if (viewModel.getCallDirection() != "outgoing") return
            viewModel.setCallDirection("active")
            viewModel.startSync()
        }

        "call.ice" -> {
            val payload = event.optJSONObject("payload") ?: return
            val currentId = viewModel.getCallId()
            val eventId = payload.optString("call_id")
            if (currentId.isNullOrBlank() || eventId.isBlank() || currentId != eventId) return

            val session = viewModel.callSession
            // Candidates that arrive before a call session exists are buffered in pendingMessages2
            // instead of being lost.
            if (session == null) {
                viewModel.pendingMessages2.add(payload)
                return
            }
            session.addIceCandidate(
                payload.optInt("sdp_mline_index"),
                payload.optString("candidate"),
                payload.optString("sdp_mid")
            )
        }

        "location.live.update" -> {
            val payload = event.optJSONObject("payload") ?: return
            val liveJson = payload.optJSONObject("live_location") ?: payload

            // A full location share updates its message. Otherwise only an explicitly inactive
            // payload continues; a missing "active" flag counts as active and is ignored.
            val parsed = JsonMappers.parseLocationShare(liveJson)
            if (parsed != null) {
                viewModel.updateLocationMessage(parsed)
                return
            }

            if (liveJson.optBoolean("active", true)) return

            // The share id falls back to "id" when "share_id" is blank.
            val shareId = JsonMappers.optStringOr("share_id", "", liveJson).ifBlank {
                JsonMappers.optStringOr("id", "", liveJson)
            }
            val messageId = JsonMappers.optStringOr("message_id", "", liveJson)
            val conversationId = JsonMappers.optStringOr("conversation_id", "", liveJson)
            val senderId = JsonMappers.optStringOr("sender_id", "", liveJson)
            val sequence = liveJson.optLong("sequence", -1)
            val startedAtMs = liveJson.optLong("started_at_ms")
            val updatedAtMs = liveJson.optLong("updated_at_ms")
            val expiresAtMs = liveJson.optLong("expires_at_ms")
            val durationMinutes = liveJson.optInt("duration_sec")

            val allIdentifiers = listOf(shareId, messageId, conversationId, senderId)
            // Every identifier must be present, the sequence must lie in [0, 9007199254740992),
            // and the times must be positive with expiry after start. For example, startedAtMs 100
            // with expiresAtMs 100 is rejected.
            if (allIdentifiers.any { it.isBlank() }) return
            if (sequence < 0 || sequence >= 9007199254740992L) return
            if (startedAtMs <= 0 || updatedAtMs <= 0 || expiresAtMs <= startedAtMs) return
            // The value read from "duration_sec" must be one of LocationUtils.durations.
            if (durationMinutes !in LocationUtils.durations) return

            // The terminal state defaults its id to the share id and its stop time to updatedAtMs.
            val terminal = TerminalLiveLocationState(
                id = JsonMappers.optStringOr("id", shareId, liveJson),
                shareId = shareId,
                messageId = messageId,
                conversationId = conversationId,
                senderId = senderId,
                sequence = sequence,
                startedAtMs = startedAtMs,
                updatedAtMs = updatedAtMs,
                expiresAtMs = expiresAtMs,
                stoppedAtMs = liveJson.optLong("stopped_at_ms", updatedAtMs),
                durationSec = durationMinutes
            )
            viewModel.applyLocationUpdate(terminal)
        }

        "call.hangup", "call.busy", "call.reject" -> {
            val id = viewModel.extractCallId(event)
            // A hang-up, busy or reject event for a call other than the current one is ignored.
            if (id.isEmpty() || viewModel.getCallId() != id) return

            val payload = event.optJSONObject("payload")
            // In a connected call, a "left" hang-up from a different non-blank user only means
            // that participant left, so the call keeps running. For example, user "u2" leaving a
            // call held by "u1" returns here.
            if (viewModel.callConnected.value) {
                val currentCall = viewModel.getActiveCall()
                if (event.optString("type") == "call.hangup" &&
                    payload?.optString("reason") == "left"
                ) {
                    val affectedUid = payload.optString("user_id")
                    if (affectedUid.isNotBlank() && payload.optString("user_id") != currentCall?.user?.id) return
                }
            }
            // Only "busy" shows an error message. All three types then reset the call through
            // resetPlayer.
            if (event.optString("type") == "call.busy") {
                viewModel.setErrorMessage("Karşı taraf meşgul")
            }
            viewModel.resetPlayer()
        }

        "friend.event" -> {
            viewModel.startCallAsCaller()
        }

        "error", "flood.wait" -> {
            // The server's message is shown, or a fixed send-failed text when it is blank or
            // missing.
            val msg = event.optJSONObject("payload")?.optString("message").orEmpty()
            viewModel.setErrorMessage(msg.ifBlank { "Mesaj gönderilemedi" })
        }
    }
}

/** The caption of an incoming call: the title of the group or channel it rings in, none for a direct chat. */
private fun findInviteLink(conversationId: String, conversations: List<Conversation>): String? =
    conversations.firstOrNull { it.id == conversationId }?.takeIf { it.type != "direct" }?.title
