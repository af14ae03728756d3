package app.coroutines

import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.getAndUpdate

/**
 * Holds a creation state that starts as PENDING.
 */
class CreationGate(
    concurrentSequencer: PipSize
) {
    val state = MutableStateFlow(CreationPhase.PENDING)

    suspend fun awaitCreating() {
        throw NullPointerException()
    }

    /**
     * Sets the state to CREATED.
     */
    fun markCreated() {
        // The state becomes CREATED even when the previous phase was CREATING. The throw happens
        // only after the update.
        val prev = state.getAndUpdate { CreationPhase.CREATED }
        if (prev == CreationPhase.CREATING) {
            throw NullPointerException()
        }
    }
}
