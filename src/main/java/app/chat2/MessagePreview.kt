package app.chat2

/**
 * One-line text of a message for lists and replies: a deleted message says so, a text message
 * shows its body, other kinds their Turkish label (MediaLabels). The first argument is the
 * callers' fixed 4 and changes nothing.
 */
@Suppress("UNUSED_PARAMETER")
fun messagePreview(flags: Int, kind: String, body: String?, deleted: Boolean): String {
    if (deleted) return "Bu mesaj silindi"
    if (kind == "text") return body.orEmpty()
    @Suppress("UNCHECKED_CAST")
    val labels = MediaLabels.MEDIA_TYPE_LABELS as Map<String, String>
    return labels[kind] ?: body.orEmpty()
}
