/*
 * Immutable value for one feed: its id, whether it is local, and whether it has video.
 */
package app.media2

data class GroupPipFeed(
    val id: String,
    val local: Boolean,
    val hasVideo: Boolean
)
