package app.actions

import app.chat2.User
import app.tasks.ConversationUserTask
import app.media2.ChatViewModel
import app.ui.ChatViewModelSuspend

/**
 * Kind 0 runs the user action with just the active call. Every other kind also needs the current
 * conversation.
 */
class UserActionLambda(private val viewModel: ChatViewModel, private val user: User, private val kind: Int) : Function0<Unit> {
    override fun invoke() {
        when (kind) {
            0 -> {
                val userId = user.id
                val model = viewModel
                // Without an active call, nothing is launched.
                val active = model.getActiveCall() ?: return

                model.launchOnIo(
                    active,
                    ChatViewModelSuspend(model, active, userId, 0),
                )

                return
            }

            else -> {
                val userId2 = user.id
                val model2 = viewModel
                val active2 = model2.getActiveCall() ?: return
                // Without a current conversation, the task is not started even if a call is
                // active.
                val conversation = model2.getCurrentConversation() ?: return

                model2.launchOnIo(
                    active2,
                    ConversationUserTask(model2, active2, conversation, userId2, 8),
                )

                return
            }

        }

    }

}
