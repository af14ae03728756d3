/*
 * Pairs a sticker's media id with its emoji, and toString uses snake_case labels.
 */
package app.chat2

data class PackSticker(val mediaId: String, val emoji: String) {
    override fun toString(): String = "PackSticker(media_id=$mediaId, emoji=$emoji)"
}
