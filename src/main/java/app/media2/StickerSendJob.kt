package app.media2

import app.chat2.SessionEpochOwner
import java.io.File
import kotlinx.coroutines.CoroutineScope

/**
 * Sends the bundled sticker assets/stickers/[file] into chat [conversationId]: copied out of the assets on IO,
 * sent only while [owner] is still signed in and that chat is still open.
 */
class StickerSendJob(
    private val viewModel: ChatViewModel,
    private val file: String,
    private val owner: SessionEpochOwner,
    private val conversationId: String,
) : suspend (CoroutineScope) -> Unit {
    override suspend fun invoke(scope: CoroutineScope) {
        val copy = runCatching {
            File(viewModel.appContext.cacheDir, "sticker-" + file.substringAfterLast('/')).also { out ->
                viewModel.appContext.assets.open("stickers/$file").use { input -> out.outputStream().use { input.copyTo(it) } }
            }
        }.getOrElse {
            viewModel.runOnUi(owner) { viewModel.setErrorMessage("Çıkartma gönderilemedi") }
            return
        }
        viewModel.runOnUi(owner) {
            if (viewModel.currentConversation()?.id == conversationId) {
                viewModel.sendMediaFile(copy, "image/" + file.substringAfterLast('.', "png"), "", false)
            }
        }
    }
}
