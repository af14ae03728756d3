package app.actions

import app.chat2.User
import app.media2.ChatViewModel

/**
 * Kind 0 runs the user action with just the active call: the user's direct chat opens (a user row's tap). Every
 * other kind also needs the current conversation: the user joins that group (the add-member row's tap).
 */
class UserActionLambda(private val viewModel: ChatViewModel, private val user: User, private val kind: Int) : Function0<Unit> {
    override fun invoke() {
        when (kind) {
            0 -> {
                val userId = user.id
                val model = viewModel
                // Without an active call, nothing is launched.
                val active = model.getActiveCall() ?: return

                model.openDirectChat(user)

                return
            }

            else -> {
                val userId2 = user.id
                val model2 = viewModel
                val active2 = model2.getActiveCall() ?: return
                // Without a current conversation, the task is not started even if a call is
                // active.
                val conversation = model2.currentConversation() ?: return

                model2.addMember(user)

                return
            }

        }

    }

}
