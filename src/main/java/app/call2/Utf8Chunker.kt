package app.call2

internal val Utf8Chunker = { text: String, cap: Int ->
    val chunks = ArrayList<ByteArray>()
    val bytes = text.toByteArray(Charsets.UTF_8)
    var from = 0
    var at = 0
    while (at < bytes.size) {
        val lead = bytes[at].toInt() and 0xff
        val width = when {
            lead and 0xf8 == 0xf0 -> 4
            lead and 0xf0 == 0xe0 -> 3
            lead and 0xe0 == 0xc0 -> 2
            else -> 1
        }
        // Example: with cap 4, "aé€" (1+2+3 bytes) gives chunks "aé" (3 bytes) and "€" (3 bytes).
        if (at + width - from > cap) {
            // Cut only before a lead byte so a UTF-8 sequence is never split across chunks.
            chunks.add(bytes.copyOfRange(from, at))
            from = at
        }
        at += width
    }
    if (from != at) chunks.add(bytes.copyOfRange(from, at))
    chunks
}
