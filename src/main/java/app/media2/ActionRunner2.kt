package app.media2

import androidx.compose.runtime.MutableState
import app.chat2.User

/**
 * The two buttons under a user's panel (ContentLambda2 selector 5), by kind: 0 opens the direct chat with [user]
 * ("Mesaj gönder"), 1 only closes. Both close the panel ([visible]).
 */
class ActionRunner2(
    private val viewModel: ChatViewModel,
    private val user: User,
    private val visible: MutableState<Any?>,
    private val kind: Int,
) : () -> Unit {
    override fun invoke() {
        visible.value = false
        if (kind == 0) viewModel.openDirectChat(user)
    }
}
