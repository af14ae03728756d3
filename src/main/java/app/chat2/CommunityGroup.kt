/*
 * Holds one group in a community, with its member count and join flag.
 */
package app.chat2

data class CommunityGroup(
    val id: String,
    val title: String,
    val member_count: Int,
    val joined: Boolean
)
