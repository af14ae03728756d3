package tasks

import app.media2.ChatViewModel
import chat.SendCallback
import kotlin.jvm.internal.Ref

/** Reports how many items were sent (kind 13), counted in [sentCount]. */
class CountResultAction(
    private val viewModel: ChatViewModel,
    private val sentCount: Ref.IntRef,
    private val callback: SendCallback,
    private val kind: Int,
) : () -> Unit {
    override fun invoke() = callback(sentCount.element)
}
