package app.actions

import androidx.fragment.app.FragmentActivity
import app.media2.ChatViewModel

/**
 * The biometric dialog's confirm click (ContentLambda2 selector 2): kind 1 opens the system prompt with the
 * pending reason as [label]; its success lifts the chat lock (ChatViewModel.authenticateBiometric).
 */
class StepUpPrompt2(
    private val viewModel: ChatViewModel,
    private val activity: FragmentActivity,
    private val label: String,
    private val kind: Int,
) : () -> Unit {
    override fun invoke() {
        when (kind) {
            1 -> viewModel.authenticateBiometric(activity, label)
            else -> throw IllegalArgumentException("StepUpPrompt2 kind $kind")
        }
    }
}
