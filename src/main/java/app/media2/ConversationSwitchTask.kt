/*
 * Closes the message menu, moves the view model to a new session number and clears its busy state.
 * It then sets the flag state when the message's sender is not the active call's user.
 */
package app.media2

import androidx.compose.runtime.MutableState
import app.chat2.Message

class ConversationSwitchTask(
    private val viewModel: ChatViewModel,
    private val message: Message,
    private val menuState: MutableState<Message?>,
    private val flagState: MutableState<Boolean?>,
    private val kind: Int
) : () -> Unit {

    override fun invoke() {
        // Both branches run the same steps, so the value of kind does not change the outcome.
        when (kind) {
            0 -> {
                menuState.value = null
                val vm = viewModel
                // Starting a new session invalidates pending work of the old one.
                vm.currentSessionId += 1L
                vm.setBusy(false)
                val senderId = message.senderId
                val session = vm.activeCall
                // With no active call or user, the flag is still set unless senderId is also null.
                if (senderId != session?.user?.id) {
                    flagState.value = true
                }
            }
            else -> {
                menuState.value = null
                val vm = viewModel
                vm.currentSessionId += 1L
                vm.setBusy(false)
                val senderId = message.senderId
                val session = vm.activeCall
                if (senderId != session?.user?.id) {
                    flagState.value = true
                }
            }
        }
    }
}
