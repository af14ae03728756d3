/*
 * Holds one hit's fields; as a data class it compares and copies by value.
 */
package app.chat2

data class ChannelHit(
    val id: String,
    val handle: String,
    val title: String,
    val description: String,
    val member_count: Int,
    val channel: Boolean,
)
