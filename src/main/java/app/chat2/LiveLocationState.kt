/*
 * Holds a snapshot of one live location share: its sender, position, timing and an active flag.
 * Deactivating it returns a copy instead of changing this instance.
 */
package app.chat2

data class LiveLocationState(
    val shareId: String,
    val messageId: String,
    val conversationId: String,
    val senderId: String,
    val sequence: Long,
    val latitude: Double,
    val longitude: Double,
    val accuracyM: Double?,
    val capturedAtMs: Long,
    val startedAtMs: Long,
    val updatedAtMs: Long,
    val expiresAtMs: Long,
    val stoppedAtMs: Long?,
    val durationSec: Int,
    val active: Boolean,
) {
    /**
     * Only active changes; stoppedAtMs and every timestamp keep their values.
     */
    fun deactivated(): LiveLocationState = copy(active = false)

    companion object {
        // Gives Java callers the same operation as a static method.
        @JvmStatic
        fun deactivated(state: LiveLocationState): LiveLocationState = state.deactivated()
    }
}
