package app.media2

import androidx.lifecycle.viewModelScope
import app.chat2.Conversation
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch

/** Applies a conversation update to the view model; [kind] selects the action. */
internal class ChatStateUpdater(
    private val viewModel: ChatViewModel,
    private val chat: Conversation,
    private val kind: Int,
) : () -> Unit {
    override fun invoke() {
        when (kind) {
            0 -> {
                        // Kinds 0 and 4 replace an existing entry in place, so it keeps its list
                        // position. Only a new chat is inserted at the front and re-sorted. Either
                        // way the view then switches to it.
                        val idx = viewModel.conversations.indexOfFirst { it.id == chat.id }
                        if (idx >= 0) viewModel.conversations[idx] = chat
                        else {
                            viewModel.conversations.add(0, chat)
                            viewModel.sortContacts()
                        }
                        viewModel.switchConversation2(chat)
            }
            // Kinds 1, 7 and 9 copy only the listed fields from chat. Fields not listed here, such
            // as lastMessage, keep their stored values.
            1 -> viewModel.updateConversation(chat.id, {
                        it.copy(
                            name = chat.name, expiry = chat.expiry, pinnedMessageId = chat.pinnedMessageId, members = chat.members, bannedUserIds = chat.bannedUserIds,
                            viewerRole = chat.viewerRole, webRtcDisabled = chat.webRtcDisabled, ephemeralText = chat.ephemeralText, replyOnly = chat.replyOnly, autoLockTtl = chat.autoLockTtl,
                            roomKey = chat.roomKey, verifier = chat.verifier, announcementMode = chat.announcementMode, disabledFeatures = chat.disabledFeatures,
                        )
            })
            2 -> {
                        // Kinds 2 and 5 leave an existing entry untouched. They insert and re-sort
                        // only when no conversation with this id exists, then switch to it.
                        if (viewModel.conversations.none { it.id == chat.id }) {
                            viewModel.conversations.add(0, chat)
                            viewModel.sortContacts()
                        }
                        viewModel.switchConversation2(chat)
            }
            3 -> viewModel.switchConversation2(chat)
            4 -> {
                        val idx = viewModel.conversations.indexOfFirst { it.id == chat.id }
                        if (idx >= 0) viewModel.conversations[idx] = chat
                        else {
                            viewModel.conversations.add(0, chat)
                            viewModel.sortContacts()
                        }
                        viewModel.switchConversation2(chat)
            }
            5 -> {
                        if (viewModel.conversations.none { it.id == chat.id }) {
                            viewModel.conversations.add(0, chat)
                            viewModel.sortContacts()
                        }
                        viewModel.switchConversation2(chat)
            }
            6 -> {
                        // Every entry with this id is removed, duplicates included. The session is
                        // cleared only when the removed chat is the current one.
                        viewModel.conversations.removeAll { it.id == chat.id }
                        if (viewModel.currentConversation()?.id == chat.id) viewModel.clearSession()
            }
            7 -> viewModel.updateConversation(chat.id, {
                        it.copy(
                            name = chat.name, expiry = chat.expiry, pinnedMessageId = chat.pinnedMessageId, members = chat.members, bannedUserIds = chat.bannedUserIds,
                            viewerRole = chat.viewerRole, webRtcDisabled = chat.webRtcDisabled, ephemeralText = chat.ephemeralText, replyOnly = chat.replyOnly, autoLockTtl = chat.autoLockTtl,
                            roomKey = chat.roomKey, verifier = chat.verifier, announcementMode = chat.announcementMode, disabledFeatures = chat.disabledFeatures,
                        )
            })
            // Only lastMessage is reset. All other stored fields stay as they are.
            8 -> viewModel.updateConversation(chat.id, { it.copy(lastMessage = null) })
            9 -> viewModel.updateConversation(chat.id, {
                        it.copy(
                            name = chat.name, expiry = chat.expiry, pinnedMessageId = chat.pinnedMessageId, members = chat.members, bannedUserIds = chat.bannedUserIds,
                            viewerRole = chat.viewerRole, webRtcDisabled = chat.webRtcDisabled, ephemeralText = chat.ephemeralText, replyOnly = chat.replyOnly, autoLockTtl = chat.autoLockTtl,
                            roomKey = chat.roomKey, verifier = chat.verifier, announcementMode = chat.announcementMode, disabledFeatures = chat.disabledFeatures,
                        )
            })
            10 -> {
                        // The id is read before the launch. With no active call nothing runs;
                        // otherwise acceptance is handled on the IO dispatcher.
                        val convId = chat.id
                        val call = viewModel.getActiveCall()
                        if (call != null) {
                            viewModel.viewModelScope.launch(Dispatchers.IO) {
                                viewModel.handleVoiceCallAccepted(call, convId)
                            }
                        }
            }
            11 -> {
                        // A credit is consumed only if the response succeeds and its data has
                        // "started" set to true. A missing or false flag consumes nothing.
                        viewModel.sendCallAction(RoomApiCall(chat, 0), { resp ->
                            val started = resp.success && resp.data?.get("started")?.asBoolean == true
                            if (started) viewModel.consumeCallCredit()
                        })
            }
            else -> viewModel.sendCallAction(RoomApiCall(chat, 1), { resp ->
                        if (resp.success) viewModel.onVoiceStartAllowance(chat)
                    })
        }
    }
}
