package chat

import app.media2.ChatViewModel
import java.io.File
import kotlin.jvm.internal.Ref

/**
 * Sends the downloaded GIF [file] while chat [chatId] is still the open one; [handedOff] then tells the
 * caller the file is the upload's now and must stay.
 */
class GifSendAction(
    private val viewModel: ChatViewModel,
    private val chatId: String,
    private val handedOff: Ref.BooleanRef,
    private val file: File,
    private val kind: Int,
) : () -> Unit {
    override fun invoke() {
        if (viewModel.currentConversation()?.id != chatId) return
        handedOff.element = viewModel.sendMediaFile(file, "image/gif", "", false) != null
    }
}
