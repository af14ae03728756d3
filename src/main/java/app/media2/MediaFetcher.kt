package app.media2

import app.chat2.Message
import app.chat2.Session
import app.chat2.SessionEpochOwner
import java.io.File
import kotlin.jvm.internal.Ref
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import org.json.JSONObject

/**
 * Opens a view-once [message] for ActionTask2 task 9, as request [requestId] (the view model's currentSessionId): its
 * media is fetched into the cache and the server told it was opened, as ChatViewModel.openViewOnce does; then, on the
 * main thread, PendingSendAction hands the file's path and the media kind to [onFetched] while the request, account
 * and chat are still current. A fetch that fails runs [onFailed] (the message shows as expired).
 */
class MediaFetcher(
    private val viewModel: ChatViewModel,
    private val session: Session,
    private val message: Message,
    private val requestId: Long,
    private val owner: SessionEpochOwner,
    private val onFetched: ActionDispatcher2,
    private val onFailed: () -> Any?,
) {
    suspend fun run() {
        val json = runCatching { JSONObject(message.body ?: "") }.getOrNull()
        val url = json?.optString("url").orEmpty()
        val kind = json?.optString("media").orEmpty().ifBlank { "image" }
        val file = File(File(viewModel.appContext.cacheDir, "view_once"), message.id)
        val fetched = runCatching {
            require(url.isNotBlank()) { "Tek seferlik medya bulunamadı" }
            file.parentFile?.mkdirs()
            viewModel.apiClient.downloadToFile(file, viewModel.apiClient.resolveMediaUrl(session.sessionId, url))
            viewModel.apiClient.markMessageOpened(session.sessionId, message.conversationId, message.id)
            file.path
        }
        val path = fetched.getOrNull()
        val done = Ref.BooleanRef()
        if (path != null) withContext(Dispatchers.Main) { PendingSendAction(viewModel, requestId, owner, message, done, onFetched, path, kind)(this) }
        if (done.element) return
        file.delete()
        // A stale request (the viewer closed meanwhile, or another account) is dropped; PendingSendAction cleared busy.
        if (path == null) withContext(Dispatchers.Main) {
            if (requestId == viewModel.currentSessionId) {
                viewModel.setBusy(false)
                onFailed()
            }
        }
    }
}
