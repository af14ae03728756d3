/*
 * Holds one community with its groups, member count and caller's role.
 */
package app.chat2

data class Community(
    val id: String,
    val title: String,
    val description: String,
    val announce_conversation_id: String,
    val my_role: String,
    val member_count: Int,
    val groups: List<CommunityGroup>
)
