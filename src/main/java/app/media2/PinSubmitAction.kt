/*
 * Runs a member action or a PIN change from a click, chosen by kind. Kinds 0, 1 and 2 send
 * ApiCallAction kinds 1, 2 and 0 for the Conversation and User held in first and second, and clear
 * pinField once a non-null response arrives. Kind 3, built by the secondary constructor, holds the
 * showPin and pinMessage states there instead. Since first and second are untyped, a kind whose
 * casts don't match them throws ClassCastException.
 */
package app.media2

import androidx.compose.runtime.MutableState
import androidx.lifecycle.viewModelScope
import app.chat2.Conversation
import app.chat2.User
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch

/** Submits a member action or a PIN change; [kind] selects which. */
internal class PinSubmitAction(
    private val kind: Int,
    private val viewModel: ChatViewModel,
    private val first: Any?,
    private val second: Any?,
    private val enabled: Boolean,
    private val pinField: MutableState<String>,
) : () -> Unit {
/**
 * Builds kind 3, storing showPin as first and pinMessage as second for the else branch to read
 * back.
 */
constructor(
        pinField: MutableState<String>,
        showPin: MutableState<Boolean>,
        pinMessage: MutableState<String>,
        viewModel: ChatViewModel,
        enabled: Boolean,
    ) : this(
        3,
        viewModel,
        showPin,
        pinMessage,
        enabled,
        pinField,
    )

    override fun invoke() {
        when (kind) {
            0 -> {
                     viewModel.sendCallAction(ApiCallAction(first as Conversation, second as User, 1)) { resp ->
                            if (resp != null) {
                                pinField.value = ""
                            }
                    }
            }
            1 -> {
                     viewModel.sendCallAction(ApiCallAction(first as Conversation, second as User, 2)) { resp ->
                            if (resp != null) {
                                pinField.value = ""
                            }
                    }
            }
            2 -> {
                     viewModel.sendCallAction(ApiCallAction(first as Conversation, second as User, 0)) { resp ->
                            if (resp != null) {
                                pinField.value = ""
                            }
                    }
            }
            else -> {
                val showPin = first as MutableState<Boolean>
                val pinMessage = second as MutableState<String>
                val pin = pinField.value
                // Requests the opposite of the current flag: enabled true asks to disable, false
                // asks to enable.
                val enable = !enabled
                val setter = StateSetterAdapter(0, showPin)
                val activeCall = viewModel.getActiveCall()
                if (activeCall != null) {
                    // The work runs on the IO dispatcher; with no active call nothing is sent, yet
                    // the fields below are still cleared.
                    viewModel.viewModelScope.launch(Dispatchers.IO) {
                        viewModel.completeAccountDeletion(activeCall, enable, pin, setter)
                    }
                }
                // Clearing happens at once, not after the request finishes; pin was already read
                // into a local, so the launched request still gets it.
                pinField.value = ""
                pinMessage.value = ""
            }
        }
    }
}
