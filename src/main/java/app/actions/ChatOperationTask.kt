/*
 * Holds one tap callback whose three untyped slots are cast on each invoke according to action.
 * The second constructor fixes the slot order for view-model actions: owner is the view model, and
 * extra is a completion callback. Actions 3 to 5 run that callback after their work, whether or
 * not a session exists. Actions 1 and 2 fire haptic feedback first, then set the selected message
 * or pass extra to owner.
 */
package app.actions

import androidx.compose.runtime.MutableState
import androidx.lifecycle.viewModelScope
import app.chat2.ChannelHit
import app.chat2.GifHit
import app.chat2.HistoryHit
import app.chat2.StatusRow
import app.media2.ChatViewModel
import app.media2.ThreadItem
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import app.compose.host.MediaTask

/**
 * action picks one of six click actions. target, owner and extra change meaning with it: 0 a story row (the story
 * is marked seen and opens in the viewer state), 1 a message's long press (it becomes the selected one), 2 an
 * emoji cell, 3 a channel search hit (joined and opened), 4 a message search hit, 5 a GIF (sent into the open chat).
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
     * Maps viewModel to owner and onDone to extra, which is the layout that actions 3 to 5 cast
     * from.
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
                val entry = this.target as StatusRow
                (this.extra as MutableState<Any?>).value = entry
                val viewModel = this.owner as ChatViewModel
                val id = entry.id
                val session = viewModel.currentSession()
                // markStorySeen runs only with a current session.
                if (session != null) {
                    viewModel.markStorySeen(entry)
                }
            }
            1 -> {
                (this.target as androidx.compose.ui.hapticfeedback.HapticFeedback).performHapticFeedback(androidx.compose.ui.hapticfeedback.HapticFeedbackType(0))
                (this.extra as MutableState<Any?>).value = (this.owner as ThreadItem.MessageGroup).head
            }
            2 -> {
                (this.target as androidx.compose.ui.hapticfeedback.HapticFeedback).performHapticFeedback(androidx.compose.ui.hapticfeedback.HapticFeedbackType(9))
                (this.owner as (String) -> Unit).invoke(this.extra as String)
            }
            3 -> {
                val viewModel = this.owner as ChatViewModel
                val channel = this.target as ChannelHit
                val session = viewModel.currentSession()
                if (session != null) {
                    // The join happens only with a session, but extra runs either way, so the
                    // caller's close step always happens.
                    viewModel.openChannel(channel)
                }
                (this.extra as () -> Unit).invoke()
            }

            4 -> {
                (this.owner as ChatViewModel).openHistoryHit(this.target as HistoryHit)
                (this.extra as () -> Unit).invoke()
            }

            else -> {
                val viewModel = this.owner as ChatViewModel
                val mediaMsg = this.target as GifHit
                val session = viewModel.currentSession()
                // The GIF is saved only when both a session and an open conversation exist; extra
                // still runs otherwise.
                if (session != null) {
                    val targetConv = viewModel.currentConversation()
                    if (targetConv != null) {
                        // The chat id is read at tap time, so switching conversations before the
                        // save finishes doesn't redirect the GIF.
                        val targetChatId = targetConv.id
                        val repository = viewModel.toSessionRef(session)
                        // The file work runs on Dispatchers.IO, off the caller's thread, and the
                        // tap returns without waiting for it.
                        viewModel.viewModelScope.launch(
                            Dispatchers.IO,
                            block = { MediaTask.saveGifFile(viewModel, session, mediaMsg, repository, targetChatId) }
                        )
                    }
                }
                (this.extra as () -> Unit).invoke()
            }
        }
    }
}
