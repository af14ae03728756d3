package app.media2

import app.chat2.SessionEpochOwner
import org.json.JSONObject

// FetchJob's results, handed over on the main thread: kept by path while the session that asked is still current.

fun filesRequest(source: SessionEpochOwner, viewModel: ChatViewModel, path: String, bytes: ByteArray) {
    if (viewModel.isCurrentConnection(source)) viewModel.fetchedFiles[path] = bytes
}

fun filesResponse(viewModel: ChatViewModel, source: SessionEpochOwner, path: String, listing: JSONObject) {
    if (viewModel.isCurrentConnection(source)) viewModel.fileListings[path] = listing
}
