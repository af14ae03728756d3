/*
 * One status entry with its view count, viewed flag and nullable author.
 */
package app.chat2

data class StatusRow(
    val id: String,
    val user_id: String,
    val body: String,
    val media_url: String,
    val created_at: String,
    val views: Int,
    val viewed: Boolean,
    val author: User?,
    val media_kind: String,
)
