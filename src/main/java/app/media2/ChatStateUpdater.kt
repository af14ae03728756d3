/*
 * Applies one Conversation to the view model's list and open chat, with kind picking the action.
 * Kinds 0 and 4 upsert the chat and open it, 2 and 5 add it only if absent and open it, 3 only
 * opens it, 1, 7 and 9 merge its settings into the stored entry, 8 clears the entry's preview, 6
 * removes it, and 10 and up go to ChatAction. Kinds 0, 2, 4 and 5 make sure the list holds the
 * chat before opening it; kind 3 opens it as is.
 */
package app.media2

import app.chat2.Conversation

/** Applies a conversation update to the view model; [kind] selects the action. */
internal class ChatStateUpdater(
    private val viewModel: ChatViewModel,
    private val chat: Conversation,
    private val kind: Int,
) : () -> Unit {
    override fun invoke() {
        when (kind) {
            0 -> {
                        // An existing entry is replaced in place and keeps its position, since
                        // sortContacts runs only after a new chat is inserted at the front; a chat
                        // at index 4 stays at index 4 with no re-sort.
                        val idx = viewModel.conversations.indexOfFirst { it.id == chat.id }
                        if (idx >= 0) viewModel.conversations[idx] = chat
                        else {
                            viewModel.conversations.add(0, chat)
                            viewModel.sortContacts()
                        }
                        viewModel.switchConversation2(chat)
            }
            1 -> viewModel.updateConversation(chat.id, {
                        // Only the listed settings come from chat; every other field, such as
                        // lastMessagePreview, keeps the stored entry's value, so a settings update
                        // leaves the preview alone.
                        it.copy(
                            title = chat.title, disappearSec = chat.disappearSec, description = chat.description, members = chat.members, memberCount = chat.memberCount,
                            myRole = chat.myRole, handle = chat.handle, discussionId = chat.discussionId, sendPolicy = chat.sendPolicy, slowModeSec = chat.slowModeSec,
                            joinApproval = chat.joinApproval, theme = chat.theme, protectContent = chat.protectContent, forum = chat.forum,
                        )
            })
            2 -> {
                        // Unlike kind 0, an entry already in the list is kept as stored, not
                        // overwritten with chat, before switching to it.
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
                        // Removes every entry with this id, duplicates included; the session is
                        // cleared only when the removed chat is the one currently open, so another
                        // open chat stays.
                        viewModel.conversations.removeAll { it.id == chat.id }
                        if (viewModel.currentConversation()?.id == chat.id) viewModel.clearSession()
            }
            7 -> viewModel.updateConversation(chat.id, {
                        it.copy(
                            title = chat.title, disappearSec = chat.disappearSec, description = chat.description, members = chat.members, memberCount = chat.memberCount,
                            myRole = chat.myRole, handle = chat.handle, discussionId = chat.discussionId, sendPolicy = chat.sendPolicy, slowModeSec = chat.slowModeSec,
                            joinApproval = chat.joinApproval, theme = chat.theme, protectContent = chat.protectContent, forum = chat.forum,
                        )
            })
            8 -> viewModel.updateConversation(chat.id, { it.copy(lastMessagePreview = null) })
            9 -> viewModel.updateConversation(chat.id, {
                        it.copy(
                            title = chat.title, disappearSec = chat.disappearSec, description = chat.description, members = chat.members, memberCount = chat.memberCount,
                            myRole = chat.myRole, handle = chat.handle, discussionId = chat.discussionId, sendPolicy = chat.sendPolicy, slowModeSec = chat.slowModeSec,
                            joinApproval = chat.joinApproval, theme = chat.theme, protectContent = chat.protectContent, forum = chat.forum,
                        )
            })
            // Kinds 10 to 12 are the chat screen's voice-chat and request buttons, which ChatAction runs:
            // join the voice chat, start or end it, accept the message request.
            10 -> ChatAction(viewModel, chat, 10)()
            // Together with the else branch below: any kind above 11 runs ChatAction kind 12.
            11 -> ChatAction(viewModel, chat, 11)()
            else -> ChatAction(viewModel, chat, 12)()
        }
    }
}
