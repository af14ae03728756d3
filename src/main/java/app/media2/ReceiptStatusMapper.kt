/*
 * Maps a message's sequence number to a receipt state by comparing it against read and delivered
 * cutoffs.
 */
package app.media2

import app.chat2.Message

internal class ReceiptStatusMapper(
    private val readCutoff: Long,
    private val deliveredCutoff: Long,
) : (Message) -> PendingState {
    override fun invoke(x: Message): PendingState =
        when {
            x.seq == Long.MAX_VALUE -> PendingState.Sending
            // Checks run in order. With read 10 and delivered 15, seq 8 gives Read, 12 gives
            // Delivered and 20 gives Sent.
            x.seq <= readCutoff -> PendingState.Read
            x.seq <= deliveredCutoff -> PendingState.Delivered
            else -> PendingState.Sent
        }
}
