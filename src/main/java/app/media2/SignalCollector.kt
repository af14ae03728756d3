package app.media2

import app.chat2.Session
import kotlinx.coroutines.flow.FlowCollector

/** Hands the live-location service's signals to the view model: kind 0 a share's on/off, other kinds a refreshed session. */
class SignalCollector(val viewModel: ChatViewModel, val kind: Int) : FlowCollector<Any?> {
    override suspend fun emit(value: Any?) {
        when (kind) {
            0 -> {
                val (shareId, active) = value as Pair<*, *>
                // A stop under way shows on its bubble; a share that stopped leaves the shown list.
                if (active == true) viewModel.stoppingShareIds.add(shareId as String)
                else { viewModel.liveLocations.remove(shareId); viewModel.stoppingShareIds.remove(shareId) }
            }
            else -> {
                val session = value as Session
                // Only the signed-in user's refreshed tokens replace the session in use.
                if (viewModel.currentSession()?.user?.id == session.user.id) viewModel.setActiveSession(session)
            }
        }
    }
}
