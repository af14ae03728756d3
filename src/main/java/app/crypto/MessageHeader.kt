package app.crypto

/**
 * Only dh, messageNumber and previousChainLength are required; every other field is nullable.
 */
data class MessageHeader(
    val dh: String,
    val messageNumber: Int,
    val previousChainLength: Int,
    val spkId: Int?,
    val opkId: Int?,
    val pqId: Int?,
    val pqCt: String?,
    val version: Int?,
)
