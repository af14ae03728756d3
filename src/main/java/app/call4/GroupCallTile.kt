/*
 * Holds one group-call participant's tile state; video is null without a track.
 */
package app.call4

import app.media.options.VideoTrack2

data class GroupCallTile(
    val id: String,
    val name: String,
    val local: Boolean,
    val video: VideoTrack2?,
    val speaking: Boolean,
    val mirror: Boolean
)
