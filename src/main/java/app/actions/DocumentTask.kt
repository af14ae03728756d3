package app.actions

import android.content.Context
import android.content.Intent
import androidx.core.content.FileProvider
import androidx.compose.runtime.MutableState
import androidx.compose.ui.platform.UriHandler
import app.chat2.ApiClient
import app.chat2.Message
import app.crypto.MediaCrypto
import app.media2.ChatViewModel
import java.io.File
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

/**
 * Opens [message]'s document again (ThumbnailRenderer mode 1): fetched into the media cache off the main thread
 * (a secret chat's file is decrypted with its key), then handed to a viewer, or to [uriHandler] by its address
 * when no viewer takes it. Nothing opens once the chat or the call changed meanwhile; [downloading] ends either way.
 */
suspend fun runDocumentTask(
    viewModel: ChatViewModel,
    message: Message,
    callId: String?,
    chatId: String?,
    api: ApiClient,
    context: Context,
    uriHandler: UriHandler,
    downloading: MutableState<Boolean>,
) {
    try {
        val session = viewModel.currentSession() ?: return
        val url = viewModel.mediaUrlOf(message) ?: return
        val info = MediaCrypto.parseMediaInfo(url)
        val file = File(File(context.cacheDir, "media"), message.id + "-" + (info?.url ?: url).substringAfterLast('/'))
        val fetched = withContext(Dispatchers.IO) {
            runCatching {
                file.parentFile?.mkdirs()
                if (info == null) api.downloadToFile(file, api.resolveMediaUrl(session.sessionId, url))
                else viewModel.downloadSecretMedia(info, file, session.sessionId)
                file
            }
        }
        if (viewModel.currentConversation()?.id != chatId || viewModel.activeCallId != callId) return
        fetched.onSuccess {
            viewModel.downloadedMedia[message.id] = it
            val opened = runCatching {
                context.startActivity(
                    Intent(Intent.ACTION_VIEW).setDataAndType(FileProvider.getUriForFile(context, context.packageName + ".files", it), info?.mime ?: "*/*").addFlags(Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_GRANT_READ_URI_PERMISSION),
                )
            }
            if (opened.isFailure && info == null) runCatching { uriHandler.openUri(api.resolveMediaUrl(session.sessionId, url)) }
        }.onFailure {
            file.delete()
            viewModel.setErrorMessage(it.message ?: "Belge indirilemedi")
        }
    } finally {
        downloading.value = false
    }
}
