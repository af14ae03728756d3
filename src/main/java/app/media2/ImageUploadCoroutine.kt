package app.media2

import app.chat2.JsonMappers
import app.chat2.ParserFunction
import app.chat2.Session
import app.chat2.SessionEpochOwner
import app.chat2.StatusRow
import app.media2.ImageUtils.finalizeCameraPhoto
import java.io.File
import java.util.concurrent.CancellationException

class ImageUploadCoroutine(
    private val file: File?,
    private val mimeType: String,
    private val viewModel: ChatViewModel,
    private val config: Session,
    private val caption: String,
    private val callback: () -> Unit,
) {
    /** Posts the status on the view model's IO scope, for the signed-in session it was made for. */
    fun start(): kotlinx.coroutines.Job = viewModel.launchOnIo(config) { invoke(viewModel.toSessionRef(config)) }

    suspend operator fun invoke(scope: SessionEpochOwner) {
        // Uses image/jpeg when no type is given.
        val detectedMime = if (!mimeType.isBlank()) mimeType else "image/jpeg"
        // Set once the status has been posted; the file is then handed back to the view model.
        var posted = false
        var uploadUrl = ""
        try {
            if (file != null) {
                // Only status- camera captures that arrived with an explicit image/jpeg type are
                // finalized before upload.
                if (mimeType == "image/jpeg" && file.name.startsWith("status-")) {
                    finalizeCameraPhoto(file)
                }
                val uploadResult = viewModel.apiClient.uploadMedia(file, config.sessionId, detectedMime, false)
                uploadUrl = uploadResult.first
            }
            // With no file, the status is posted with an empty media URL.
            viewModel.apiClient.postStatus(config.sessionId, caption, uploadUrl)
            // A failed refresh of the status list does not count as a failed post.
            val statuses = runCatching {
                val responseArray = viewModel.apiClient.callApi("/v1/statuses", config.sessionId)
                JsonMappers.parseArray(responseArray, "statuses") { statusJson -> ParserFunction(8)(statusJson) as StatusRow }
            }.getOrNull()
            posted = true
            viewModel.runOnMain(scope) {
                viewModel.cacheStatuses(statuses, null, callback)
            }
        } catch (e: CancellationException) {
            throw e
        } catch (e: Exception) {
            viewModel.runOnMain(scope) { viewModel.reportNetworkError("photoStatus", e) }
        } finally {
            // After a failure the temp file is kept.
            if (posted) {
                viewModel.deleteTempFile(file)
            }
            // The uploading flag is cleared on every path, cancellation included.
            viewModel.runOnMain(scope) { viewModel.setStatusUploading(false) }
        }
    }
}
