package app.media2

import app.chat2.Message

internal class ReceiptStatusMapper(
    private val readCutoff: Long,
    private val deliveredCutoff: Long,
) : (Message) -> ReceiptStatus {
    override fun invoke(x: Message): ReceiptStatus =
        when {
            // Long.MAX_VALUE means the message has no sequence yet.
            x.sequence == Long.MAX_VALUE -> ReceiptStatus.Pending
            // Read is checked first, so a sequence at or below both cutoffs reports Read.
            x.sequence <= readCutoff -> ReceiptStatus.Read
            x.sequence <= deliveredCutoff -> ReceiptStatus.Delivered
            else -> ReceiptStatus.Sent
        }
}
