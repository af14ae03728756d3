/*
 * Runs one of thirteen chat-menu actions chosen by action, over a view model, a chat and one
 * MutableState. Actions 0 to 6 start a ToggleSettingTask or ChatTask through
 * viewModel.launchForSession only while a current session exists. They close the menu in every
 * case, either by nulling showAdd or through ChatScreen.setOpen(showAdd, false). Action 7 rewrites
 * the stored locked-chat list and mirrors the change in viewModel.unlockedChats. Actions 8 to 12
 * pass a dialog and a follow-up callback to viewModel.confirm.
 */
package app.actions

import actions.ConversationUpdate
import androidx.compose.runtime.MutableState
import chat.ChatScreen
import app.media2.AccountActionJob as ChatTask
import app.media2.ChatViewModel
import app.media2.ChatStateUpdater as ConversationAction
import chat.ConversationDialogContent
import app.actions.FlagSetterAction as StateAction
import app.actions.ChatActionHandler2 as ViewModelCallback
import chat.SwitchDialogContent
import chat.ToggleSettingTask
import data.ChatLockStore
import app.chat2.Conversation

/**
 * showAdd changes role with action: it is nulled in 0 to 3, passed to ChatScreen.setOpen in 4 to
 * 8, and cast to Boolean in 9 and 11. It is cast to String in 10 and handed to StateAction
 * otherwise.
 */
class ChatActionHandler(
    private val viewModel: ChatViewModel,
    private val showAdd: MutableState<Any?>,
    private val chat: Conversation,
    private val action: Int
) : () -> Unit {

    /**
     * Takes the same arguments in a different order and forwards them to the primary constructor.
     */
    constructor(viewModel: ChatViewModel, chat: Conversation, showAdd: MutableState<Any?>, action: Int) :
        this(viewModel, showAdd, chat, action)

    override fun invoke() {
        when (this.action) {
            0 -> {
                // The target is the inverse of the chat's notifications flag as this chat object
                // holds it. For example, true asks for false. The trailing 1 pairs with
                // notifications, while action 1 passes 0 with chat.vibration.
                val notifTarget = !chat.notifications
                val handle = chat.id
                val session = viewModel.currentSession()
                if (session != null) {
                    viewModel.launchForSession(
                        session,
                        ToggleSettingTask(viewModel, session, handle, notifTarget, null, 1)
                    )
                }
                // The menu closes even without a session, in which case the tap changes nothing.
                showAdd.value = null
            }

            1 -> {
                val vibraTarget = !chat.vibration
                val handle = chat.id
                val session = viewModel.currentSession()
                if (session != null) {
                    viewModel.launchForSession(
                        session,
                        ToggleSettingTask(viewModel, session, handle, vibraTarget, null, 0)
                    )
                }
                showAdd.value = null
            }

            2 -> {
                val handle = chat.id
                val session = viewModel.currentSession()
                if (session != null) {
                    // Actions 2 and 4 both start ChatTask 6 on the chat's id. Action 4 differs
                    // only in closing the menu through ChatScreen.setOpen.
                    viewModel.launchForSession(session, ChatTask(viewModel, session, handle, null, 6))
                }
                showAdd.value = null
            }

            3 -> {
                val handle = chat.id
                val session = viewModel.currentSession()
                if (session != null) {
                    viewModel.launchForSession(session, ChatTask(viewModel, session, handle, null, 7))
                }
                showAdd.value = null
            }

            4 -> {
                val handle = chat.id
                val session = viewModel.currentSession()
                if (session != null) {
                    viewModel.launchForSession(session, ChatTask(viewModel, session, handle, null, 6))
                }
                ChatScreen.setOpen(showAdd, false)
            }

            5 -> {
                val notifTarget = !chat.notifications
                val current = viewModel.currentConversation()
                // The id comes from the view model's current conversation, while the flag is
                // flipped from chat. If the id or the session is null, nothing is launched, but
                // the menu still closes.
                val handle = current?.id
                val session = viewModel.currentSession()
                if (session != null && handle != null) {
                    viewModel.launchForSession(
                        session,
                        ToggleSettingTask(viewModel, session, handle, notifTarget, null, 1)
                    )
                }
                ChatScreen.setOpen(showAdd, false)
            }

            6 -> {
                val vibraTarget = !chat.vibration
                val current = viewModel.currentConversation()
                val handle = current?.id
                val session = viewModel.currentSession()
                if (session != null && handle != null) {
                    viewModel.launchForSession(
                        session,
                        ToggleSettingTask(viewModel, session, handle, vibraTarget, null, 0)
                    )
                }
                ChatScreen.setOpen(showAdd, false)
            }

            7 -> {
                val handle = chat.id
                // The lock state is read before the block, so the block adds the id when the chat
                // was unlocked and removes it when it was locked.
                val locked = ChatLockStore.isLocked(viewModel.context, handle)
                val context = viewModel.context
                // Persist the new lock state of this chat
                synchronized(ChatLockStore) {
                    // A blank id or one containing a comma throws IllegalArgumentException,
                    // because the list is stored joined by commas and a comma inside an id would
                    // look like a separator.
                    require(!handle.isBlank() && !handle.contains(','))
                    // Reading, editing and writing the list inside one synchronized block keeps
                    // two concurrent toggles from overwriting each other's change.
                    val ids = ChatLockStore.lockedChats(context).toMutableSet()
                    if (!locked) {
                        ids.add(handle)
                    } else {
                        ids.remove(handle)
                    }
                    // commit() writes synchronously and returns false on failure, which check
                    // turns into an IllegalStateException.
                    check(ChatLockStore.prefs(context).edit().putString("chats", ids.joinToString(",")).commit())
                }
                // The in-memory collection moves the opposite way: locking removes the id, so the
                // chat has to be unlocked again, and unlocking adds it.
                val unlocked = viewModel.unlockedChats
                if (!locked) {
                    unlocked.remove(handle)
                } else {
                    unlocked.add(handle)
                }
                viewModel.showMessage(if (!locked) "Sohbet kilitlendi" else "Sohbet kilidi kalktı")
                ChatScreen.setOpen(showAdd, false)
            }

            8 -> {
                val options = ChatScreen.themes
                // An unknown theme counts as index 0, so the step gives index 1. With three
                // options, theme index 2 wraps to 3 % 3 = 0.
                var index = options.indexOfFirst { it.first == chat.theme }
                if (index < 0) {
                    index = 0
                }
                index++
                val nextOption = options[index % options.size]
                viewModel.confirm(
                    DialogMessage(7, chat, nextOption),
                    ConversationUpdate(viewModel, chat, nextOption, 9)
                )
                ChatScreen.setOpen(showAdd, false)
            }

            9 -> {
                // The Boolean is flipped before confirm, so the dialog content sees the new value.
                // A non-Boolean value throws ClassCastException.
                showAdd.value = !(showAdd.value as Boolean)
                viewModel.confirm(SwitchDialogContent(chat, showAdd, 0), ViewModelCallback(viewModel, 15))
            }

            10 -> {
                // In action 10, showAdd holds the selected String, which goes into the dialog and
                // not to the callback.
                val selected = showAdd.value as String
                viewModel.confirm(DialogMessage(3, chat, selected), ConversationAction(viewModel, chat, 0))
            }

            11 -> {
                showAdd.value = !(showAdd.value as Boolean)
                viewModel.confirm(SwitchDialogContent(chat, showAdd, 1), ViewModelCallback(viewModel, 16))
            }

            else -> {
                // Every action value not matched above, negatives included, ends here.
                viewModel.confirm(ConversationDialogContent(chat, 5), StateAction(13, showAdd))
            }
        }
    }
}
