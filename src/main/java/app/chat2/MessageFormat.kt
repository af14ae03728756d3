package app.chat2

val ATTACHMENT_TYPES = setOf("image", "video", "file")

/** Joins [ref] and the trimmed caption (capped at 1024 code points) on separate lines. */
fun formatMessage(ref: String, body: String?): String {
    val b = (body?.trim() ?: "").let { if (it.codePointCount(0, it.length) > 1024) it.substring(0, it.offsetByCodePoints(0, 1024)) else it }
    return if (b.isEmpty()) ref else "$ref\n$b"
}

val Message.splitMessageBody: Pair<Message, String>
    get() {
        val f = body
        return if (kind in ATTACHMENT_TYPES && f != null && f.contains('\n')) {
            val (caption, body) = f.splitBody
            copy(body = caption) to body
        } else this to ""
    }

const val EMPTY = "\u2060\u2060sp\u2060\u2060"
val String.splitBody: Pair<String, String>
    get() {
        val at = indexOf('\n')
        if (at < 0) return this to ""
        return substring(0, at) to substring(at + 1).trim().removeSuffix(EMPTY).trim()
    }
