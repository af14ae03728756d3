/*
 * Two suspend helpers bring local chat work in line with the server. replayHistory sends each
 * queued outbox entry again through sendMessage, one at a time, and skips entries that fail.
 * syncLocation first opens a live-location share on the server and then starts the local
 * LiveLocationService. It reports each outcome to the view model through runOnMain. When a later
 * step fails or is not accepted, it finishes the server share it already opened, and stops the
 * service if that service was running.
 */
package app.media2

import app.chat2.Conversation
import app.chat2.RequestScope
import app.chat2.Session
import app.livelocation.StartResult
import app.livelocation.LocationSnapshot
import app.welvitro.android.location.LiveLocationService
import kotlinx.coroutines.CancellationException

internal suspend fun replayHistory(api: OutboxBatch, state: ChatViewModel, s: RequestScope) {
    for (entry in api.entries) {
        try {
            state.sendMessage(
                api.conversation,
                requireNotNull(entry.clientId) { "Required value was null." },
                entry.kind,
                entry.body,
                entry.replyTo,
                s,
            )
        } catch (e: CancellationException) {
            // Cancellation is rethrown so it stops the whole loop instead of being treated as a
            // failed entry.
            throw e
        } catch (e: Exception) {
            // A failing entry does not stop the rest of the batch.
        }
    }
}

internal suspend fun RequestScope.syncLocation(
    viewModel: ChatViewModel,
    session: Session,
    conversation: Conversation,
    uploadId: String,
    fix: LocationSnapshot,
    sequence: Int,
) {
    try {
        val started = viewModel.api.startLiveLocation(
            session.sessionId,
            conversation.id,
            uploadId,
            fix.latitude,
            fix.longitude,
            fix.accuracyM,
            fix.capturedAtMs,
            sequence,
        )
        // If runOnMain returns false even for an empty block, the share just opened on the server
        // is finished and nothing else runs.
        if (!viewModel.runOnMain(this) {}) {
            viewModel.finishLiveLocation(session, started.liveLocation)
            return
        }
        // A service that fails to start counts as not started.
        val status = try {
            LiveLocationService.start(viewModel.appContext, session.user.id, started.liveLocation)
        } catch (e: CancellationException) {
            throw e
        } catch (e: Exception) {
            null
        }
        // A null status, meaning the start threw, and any result other than STARTED both fall
        // through to finishing the share.
        if (status == StartResult.STARTED) {
            val kept = viewModel.runOnMain(this) {
                viewModel.onLiveLocationStarted(conversation, started, sequence, uploadId)
            }
            // If onLiveLocationStarted is not kept, the local service is stopped and the server
            // share is finished, which undoes both starts.
            if (!kept) {
                LiveLocationService.stop(viewModel.appContext, started.liveLocation.shareId)
                viewModel.finishLiveLocation(session, started.liveLocation)
            }
            return
        }
        val finished = viewModel.finishLiveLocation(session, started.liveLocation)
        viewModel.runOnMain(this) { viewModel.onLiveLocationFinished(finished) }
    } catch (e: CancellationException) {
        throw e
    } catch (e: Exception) {
        // Any failure, including one from startLiveLocation itself, is shown as an error on the
        // main thread.
        viewModel.runOnMain(this) { viewModel.showError(e) }
    }
}
