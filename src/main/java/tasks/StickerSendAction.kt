package tasks

import app.media2.ChatViewModel
import java.io.File
import kotlin.jvm.internal.Ref

/**
 * Sends the downloaded sticker [file] as [mime] while chat [chatId] is still the open one; [handedOff] then
 * tells the caller the file is the upload's now and must stay.
 */
class StickerSendAction(
    private val viewModel: ChatViewModel,
    private val chatId: String,
    private val handedOff: Ref.BooleanRef,
    private val file: File,
    private val mime: String,
    private val kind: Int,
) : () -> Unit {
    override fun invoke() {
        if (viewModel.currentConversation()?.id != chatId) return
        handedOff.element = viewModel.sendMediaFile(file, mime, "", false) != null
    }
}
