/*
 * Final state of a live-location share: identifiers, sequence, start, update, expiry and stop
 * times in milliseconds, and duration in seconds.
 */
package app.chat2

data class TerminalLiveLocationState(
    val id: String,
    val shareId: String,
    val messageId: String,
    val conversationId: String,
    val senderId: String,
    val sequence: Long,
    val startedAtMs: Long,
    val updatedAtMs: Long,
    val expiresAtMs: Long,
    val stoppedAtMs: Long,
    val durationSec: Int,
)
