/*
 * Preview of an invite: title, member count, and channel and member flags.
 */
package app.chat2

data class InvitePreview(
    val title: String,
    val member_count: Int,
    val channel: Boolean,
    val member: Boolean,
)
