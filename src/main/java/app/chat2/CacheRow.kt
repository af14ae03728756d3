package app.chat2

data class Row(
    val id: String, val owner: String, val conversation: String, val message: String?, val client: String?,
    val seq: Long, val storedAt: Long, val expiresAt: Long?, val payload: ByteArray,
) {
    /**
     * contentToString prints every payload byte, not the array identity.
     */
    override fun toString() =
        "Row(id=$id, owner=$owner, conversation=$conversation, message=$message, client=$client, seq=$seq, stored=$storedAt, expires=$expiresAt, payload=${payload.contentToString()})"
}
