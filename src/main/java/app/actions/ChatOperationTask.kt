package app.actions

import androidx.compose.runtime.MutableState
import androidx.lifecycle.viewModelScope
import chat.ChatTask
import app.media2.ChatViewModel
import chat.MessageEntry
import data.ChatEntry
import data.MediaItem
import data.MenuOption
import data.Profile
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import app.compose.host.MediaTask

/**
 * action picks one of six click actions. target, owner and extra change meaning with it.
 */
@Suppress("UNCHECKED_CAST")
class ChatOperationTask : () -> Unit {

    private val action: Int
    private val target: Any?
    private val owner: Any?
    private val extra: Any?

    constructor(target: Any?, owner: Any?, extra: Any?, action: Int) {
        this.action = action
        this.target = target
        this.owner = owner
        this.extra = extra
    }

    /**
     * This layout stores the view model as owner and onDone as extra.
     */
    constructor(viewModel: ChatViewModel, target: Any?, onDone: () -> Unit, action: Int) {
        this.action = action
        this.owner = viewModel
        this.target = target
        this.extra = onDone
    }

    override fun invoke() {
        when (this.action) {
            0 -> {
                val entry = this.target as ChatEntry
                (this.extra as MutableState<Any?>).value = entry
                val viewModel = this.owner as ChatViewModel
                val id = entry.id
                val session = viewModel.currentSession()
                if (session != null) {
                    viewModel.launchForSession(session, ChatTask(viewModel, session, id, null, 13))
                }
            }
            1 -> {
                (this.target as androidx.compose.ui.hapticfeedback.HapticFeedback).performHapticFeedback(androidx.compose.ui.hapticfeedback.HapticFeedbackType(0))
                (this.extra as MutableState<Any?>).value = (this.owner as MessageEntry).message
            }
            2 -> {
                (this.target as androidx.compose.ui.hapticfeedback.HapticFeedback).performHapticFeedback(androidx.compose.ui.hapticfeedback.HapticFeedbackType(9))
                (this.owner as (String) -> Unit).invoke(this.extra as String)
            }
            3 -> {
                val viewModel = this.owner as ChatViewModel
                val handle = (this.target as Profile).handle
                val session = viewModel.currentSession()
                if (session != null) {
                    viewModel.launchForSession(session, ChatTask(viewModel, session, handle, null, 5))
                }
                (this.extra as () -> Unit).invoke()
            }

            4 -> {
                (this.owner as ChatViewModel).applyOption(this.target as MenuOption)
                (this.extra as () -> Unit).invoke()
            }

            else -> {
                // Forwards the media to the current conversation on Dispatchers.IO. This is
                // skipped without a session or conversation, but onDone still runs.
                val viewModel = this.owner as ChatViewModel
                val mediaMsg = this.target as MediaItem
                val session = viewModel.currentSession()
                if (session != null) {
                    val targetConv = viewModel.currentConversation()
                    if (targetConv != null) {
                        // The chat id and repository are resolved before the launch, so the task
                        // uses the conversation current at the click.
                        val targetChatId = targetConv.id
                        val repository = viewModel.repositoryFor(session)
                        viewModel.viewModelScope.launch(
                            Dispatchers.IO,
                            block = MediaTask(viewModel, session, mediaMsg, repository, targetChatId, null, 8)
                        )
                    }
                }
                (this.extra as () -> Unit).invoke()
            }
        }
    }
}
