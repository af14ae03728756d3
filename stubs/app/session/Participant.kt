// Stand-in for LiveKit's io.livekit.android.room.participant.Participant (not served), under the name the
// tree gives it: one member of a room with its published tracks by source.
package app.session

import app.media.options.TrackSource
import app.media.options.VideoTrack2
import java.util.concurrent.ConcurrentHashMap

open class Participant(
    identity: String?,
    @Volatile var name: String?,
) {
    @Volatile
    internal var identityValue: String? = identity

    @Volatile
    var isSpeaking: Boolean = false

    internal val publications = ConcurrentHashMap<TrackSource, TrackPublication>()

    fun identity(): String? = identityValue

    fun publication(source: TrackSource): TrackPublication? = publications[source]
}

/** Stand-in for LiveKit's TrackPublication: the track published for one source and whether it is muted. */
class TrackPublication(
    val source: TrackSource,
    @Volatile var track: Any?,
    @Volatile var muted: Boolean,
)

internal fun Participant.publicationsSnapshot(): List<TrackPublication> = publications.values.toList()

internal fun Participant.publish(publication: TrackPublication) {
    publications[publication.source] = publication
}
