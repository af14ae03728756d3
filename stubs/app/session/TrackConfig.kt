// Stand-in for LiveKit's AudioTrackPublishOptions (not served) under the name app.session gives it: DTX, RED, the
// pre-connect buffer and the track's source.
package app.session

import app.media.options.TrackSource

class TrackConfig(
    val dtx: Boolean = true,
    val red: Boolean = true,
    val preconnect: Boolean = false,
    val source: TrackSource? = null,
)

