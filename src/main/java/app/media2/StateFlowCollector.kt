/*
 * Collects one of two flows into the ChatViewModel, chosen by kind. Kind 0 expects (user id,
 * speaking) pairs and keeps activeSpeakers in step with them. Any other kind expects Session
 * values. It adopts one only when it belongs to the active call's user and equals the session
 * currently stored.
 */
package app.media2

import app.chat2.JsonMappers
import app.chat2.Session
import kotlinx.coroutines.flow.FlowCollector

class StateFlowCollector(
    private val viewModel: ChatViewModel,
    private val kind: Int,
) : FlowCollector<Any?> {

    override suspend fun emit(value: Any?) {
        when (kind) {
            0 -> {
                // The casts throw if the flow emits any other type.
                val pair = value as Pair<*, *>
                val userId = pair.first as String
                val speaking = pair.second as Boolean
                if (speaking) {
                    // The check prevents adding a user who is already listed.
                    if (userId !in viewModel.activeSpeakers) {
                        viewModel.activeSpeakers += userId
                    }
                } else {
                    viewModel.activeSpeakers -= userId
                }
            }

            else -> {
                val session = value as Session
                val currentSession = viewModel.getActiveCall()
                val matchesCurrentUser = currentSession?.user?.id == session.user.id
                if (matchesCurrentUser) {
                    // The stored session is loaded under sessionLock and compared by equality. A
                    // session that is no longer the stored one is ignored.
                    val currentStored = synchronized(JsonMappers.sessionLock) {
                        JsonMappers.loadSession(
                            viewModel.appContext,
                        ) == session
                    }
                    if (currentStored) {
                        // The session is set under jobLock. Signaling then reconnects with its id,
                        // and a refresh is scheduled ten minutes out.
                        synchronized(viewModel.jobLock.lock) { viewModel.setActiveSession(session) }
                        viewModel.connectSignaling(session.sessionId)
                        viewModel.scheduleDelayedRefresh(600_000L)
                    }
                }
            }
        }
    }
}
