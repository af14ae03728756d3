/*
 * Uses step.sessionId to call fetchFile in mode 0, or list in any other mode, in the caller's
 * context, then switches to Dispatchers.Main to hand the result to filesRequest or filesResponse
 * together with source and path. A thrown failure is caught by runCatching and a null result is
 * also dropped, so in either case no handler runs. run returns Unit on every path.
 */
package app.media2

import app.chat2.Session
import app.chat2.SessionEpochOwner
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

/** Loads data from the repository off the main thread and hands the result to the main thread. */
class FetchJob(
    private val viewModel: ChatViewModel,
    private val step: Session,
    private val path: String,
    private val source: SessionEpochOwner,
    private val mode: Int,
) {

    suspend fun run(): Any? {
        when (mode) {
            0 -> {
                val validToken = step.sessionId
                val result = runCatching {
                    viewModel.repository.fetchFile(validToken, path)
                }
                if (result.isSuccess) {
                    val res = result.getOrNull()
                    if (res != null) {
                        val mainContext = Dispatchers.Main
                        withContext(mainContext) {
                            // filesRequest runs on the main thread, so it can update UI state.
                            filesRequest(source, viewModel, path, res)
                        }
                    }
                }
            }
            else -> {
                // Any mode other than 0 lists path instead of fetching a single file.
                val validToken = step.sessionId
                val result = runCatching {
                    viewModel.repository.list(validToken, path)
                }
                if (result.isSuccess) {
                    val res = result.getOrNull()
                    if (res != null) {
                        val mainContext = Dispatchers.Main
                        withContext(mainContext) {
                            filesResponse(viewModel, source, path, res)
                        }
                    }
                }
            }
        }
        return Unit
    }
}
