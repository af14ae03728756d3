// Stand-in for LiveKit's io.livekit.android.room.Room (not served), under the name the tree gives it. There
// is no media server here: rooms of this JVM with the same URL and room name meet each other, and each
// member's published tracks reach every other member through a pair of livekit.org.webrtc loopback peer
// connections (publisher side, subscriber side) negotiated in process. The token is LiveKit's access token,
// a JWT whose payload names the identity ("sub"), the display name ("name") and the room ("video.room").
package app.call

import android.content.Context
import android.util.Base64
import app.cache.Failed
import app.cache.Outcome
import app.engine.RoomSettings
import app.media.options.TrackSource
import app.media.options.VideoTrack2
import app.session.LocalParticipant
import app.session.Participant
import app.session.RemoteParticipant
import app.session.TrackPublication
import app.session.publicationsSnapshot
import app.session.publish
import java.util.concurrent.ConcurrentHashMap
import java.util.concurrent.CopyOnWriteArrayList
import kotlin.coroutines.resume
import kotlinx.coroutines.flow.MutableSharedFlow
import kotlinx.coroutines.flow.SharedFlow
import kotlinx.coroutines.suspendCancellableCoroutine
import kotlinx.coroutines.sync.Mutex
import kotlinx.coroutines.sync.withLock
import livekit.org.webrtc.DataChannel
import livekit.org.webrtc.IceCandidate
import livekit.org.webrtc.MediaConstraints
import livekit.org.webrtc.MediaStream
import livekit.org.webrtc.MediaStreamTrack
import livekit.org.webrtc.PeerConnection
import livekit.org.webrtc.RtpTransceiver
import livekit.org.webrtc.SdpObserver
import livekit.org.webrtc.SessionDescription
import livekit.org.webrtc.VideoTrack
import events.EngineEvent
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.SupervisorJob
import org.json.JSONObject

/** Stand-in for LiveKit's RoomEvent: what changed in the room and for whom. */
sealed class RoomEvent(val room: RoomEngine) : events.EngineEvent() {
    class ParticipantConnected(room: RoomEngine, val participant: RemoteParticipant) : RoomEvent(room)
    class ParticipantDisconnected(room: RoomEngine, val participant: RemoteParticipant) : RoomEvent(room)
    class TrackSubscribed(room: RoomEngine, val participant: RemoteParticipant, val publication: TrackPublication) : RoomEvent(room)
    class TrackMuteChanged(room: RoomEngine, val participant: Participant) : RoomEvent(room)
}

class RoomEngine(val context: Context, val options: RoomSettings) {
    /** LiveKit's audio routing handler; there is no audio device to route here. */
    val audioHandler: Any? = null
    private val eventFlow = MutableSharedFlow<RoomEvent>(extraBufferCapacity = 256)
    val events: SharedFlow<RoomEvent> = eventFlow
    /** The room's own scope: engine events are handled on it, after the call that reported them returns. */
    val coroutineScope = CoroutineScope(SupervisorJob() + Dispatchers.Default)
    val localParticipant = LocalParticipant(context, this)
    /** The local participant's event hub; the room hands its events on to [events]. */
    val eventHub = EventHub()
    /** LiveKit Cloud's region provider; none for other servers, such as every room here. */
    var regionProvider: RegionProvider? = null
    /** LiveKit's enableMetrics: the engine's stats are collected while the room runs. */
    var engineScopeEnabled = true
    /** LiveKit's RTCEngine of the room; the loopback makes none. */
    var engine: io.livekit.android.room.a_2? = null
    val remoteParticipants: MutableMap<String, RemoteParticipant> = ConcurrentHashMap()
    @Volatile
    var name: String? = null
        private set
    private var key: String? = null
    // Publisher-side and subscriber-side loopback links by the other member's identity.
    private val outgoing = ConcurrentHashMap<String, Link>()
    private val incoming = ConcurrentHashMap<String, Link>()

    private class Link(val publisher: PeerConnection, val subscriber: PeerConnection) {
        // LiveKit's transports over the two connections: the answer and the offer are applied through them.
        val publisherTransport = RegionFetcher(publisher)
        val subscriberTransport = RegionFetcher(subscriber)
        val mutex = Mutex()
        val publisherCandidates = CopyOnWriteArrayList<IceCandidate>()
        val subscriberCandidates = CopyOnWriteArrayList<IceCandidate>()
        val sent = mutableSetOf<MediaStreamTrack>()
    }

    suspend fun connect(url: String, token: String) {
        val claims = decodeToken(token)
        val identity = claims.optString("sub").ifBlank { throw IllegalArgumentException("Token has no identity") }
        val roomName = claims.optJSONObject("video")?.optString("room").orEmpty()
        if (roomName.isBlank()) throw IllegalArgumentException("Token grants no room")
        localParticipant.identityValue = identity
        localParticipant.name = claims.optString("name").ifBlank { identity }
        name = roomName
        val roomKey = "$url|$roomName"
        key = roomKey
        val members = ROOMS.getOrPut(roomKey) { CopyOnWriteArrayList() }
        val others = members.toList()
        members.add(this)
        for (other in others) {
            other.join(this)
            join(other)
        }
        for (other in others) {
            other.sendAll(this)
            sendAll(other)
        }
    }

    fun disconnect() {
        val roomKey = key ?: return
        key = null
        ROOMS[roomKey]?.let { members ->
            members.remove(this)
            for (other in members) other.leave(localParticipant.identity().orEmpty())
        }
        (outgoing.values + incoming.values).forEach {
            it.publisherTransport.dispose()
            it.subscriberTransport.dispose()
        }
        outgoing.clear()
        incoming.clear()
        remoteParticipants.clear()
    }

    fun release() = disconnect()

    /** Posts an engine event to the room's event flow; events of other kinds have no room-level collector here. */
    internal suspend fun post(event: EngineEvent) {
        if (event is RoomEvent) eventFlow.emit(event)
    }

    // Another member arrived: it is reported, and the link that carries this member's tracks to it is made.
    private fun join(other: RoomEngine) {
        val identity = other.localParticipant.identity().orEmpty()
        val remote = RemoteParticipant(identity, other.localParticipant.name)
        remoteParticipants[identity] = remote
        eventFlow.tryEmit(RoomEvent.ParticipantConnected(this, remote))
    }

    private fun leave(identity: String) {
        outgoing.remove(identity)?.let { it.publisherTransport.dispose(); it.subscriberTransport.dispose() }
        incoming.remove(identity)?.let { it.publisherTransport.dispose(); it.subscriberTransport.dispose() }
        val remote = remoteParticipants.remove(identity) ?: return
        eventFlow.tryEmit(RoomEvent.ParticipantDisconnected(this, remote))
    }

    private fun linkTo(other: RoomEngine): Link {
        val identity = other.localParticipant.identity().orEmpty()
        outgoing[identity]?.let { return it }
        lateinit var link: Link
        val publisher = localParticipant.factory.createPeerConnection(
            PeerConnection.RTCConfiguration(emptyList()),
            Observer(onCandidate = { link.publisherCandidates.add(it) }),
        )
        val subscriber = other.localParticipant.factory.createPeerConnection(
            PeerConnection.RTCConfiguration(emptyList()),
            Observer(onCandidate = { link.subscriberCandidates.add(it) }, onTrack = { other.subscribed(this, it) }),
        )
        link = Link(publisher, subscriber)
        outgoing[identity] = link
        other.incoming[localParticipant.identity().orEmpty()] = link
        return link
    }

    // Sends every published track of this member to [other].
    private suspend fun sendAll(other: RoomEngine) {
        val link = linkTo(other)
        link.mutex.withLock {
            for (publication in localParticipant.publicationsSnapshot()) {
                val track = rtcTrackOf(publication) ?: continue
                if (link.sent.add(track)) link.publisher.addTrack(track)
            }
            negotiate(link)
        }
    }

    internal suspend fun publish(participant: LocalParticipant, track: MediaStreamTrack) {
        val roomKey = key ?: return
        for (other in ROOMS[roomKey].orEmpty()) {
            if (other === this) continue
            val link = linkTo(other)
            link.mutex.withLock {
                if (link.sent.add(track)) link.publisher.addTrack(track)
                negotiate(link)
            }
        }
        eventFlow.tryEmit(RoomEvent.TrackMuteChanged(this, participant))
    }

    // A mute or unmute of a local publication shows on the others' copies of this member.
    internal fun changed(participant: LocalParticipant) {
        val roomKey = key
        if (roomKey != null) {
            for (other in ROOMS[roomKey].orEmpty()) {
                if (other === this) continue
                val remote = other.remoteParticipants[participant.identity().orEmpty()] ?: continue
                for (publication in participant.publicationsSnapshot()) {
                    remote.publication(publication.source)?.muted = publication.muted
                }
                other.eventFlow.tryEmit(RoomEvent.TrackMuteChanged(other, remote))
            }
        }
        eventFlow.tryEmit(RoomEvent.TrackMuteChanged(this, participant))
    }

    private fun subscribed(from: RoomEngine, transceiver: RtpTransceiver) {
        val identity = from.localParticipant.identity().orEmpty()
        val remote = remoteParticipants[identity] ?: return
        val track = transceiver.receiver.track() ?: return
        val source = when {
            track.id().startsWith("camera") -> TrackSource.CAMERA
            track.id().startsWith("screen") -> TrackSource.SCREEN_SHARE
            track.id().startsWith("microphone") -> TrackSource.MICROPHONE
            else -> TrackSource.UNKNOWN
        }
        val muted = from.localParticipant.publication(source)?.muted ?: false
        val published = if (track is VideoTrack) VideoTrack2(track.id(), track) else track
        val publication = TrackPublication(source, published, muted)
        remote.publish(publication)
        eventFlow.tryEmit(RoomEvent.TrackSubscribed(this, remote, publication))
    }

    private class Observer(
        val onCandidate: (IceCandidate) -> Any,
        val onTrack: (RtpTransceiver) -> Unit = {},
    ) : PeerConnection.Observer {
        override fun onSignalingChange(newState: PeerConnection.SignalingState) = Unit
        override fun onIceConnectionChange(newState: PeerConnection.IceConnectionState) = Unit
        override fun onIceConnectionReceivingChange(receiving: Boolean) = Unit
        override fun onIceGatheringChange(newState: PeerConnection.IceGatheringState) = Unit
        override fun onIceCandidate(candidate: IceCandidate) {
            onCandidate(candidate)
        }
        override fun onIceCandidatesRemoved(candidates: Array<out IceCandidate>) = Unit
        override fun onAddStream(stream: MediaStream) = Unit
        override fun onRemoveStream(stream: MediaStream) = Unit
        override fun onDataChannel(dataChannel: DataChannel) = Unit
        override fun onRenegotiationNeeded() = Unit
        override fun onTrack(transceiver: RtpTransceiver) = onTrack.invoke(transceiver)
    }

    companion object {
        private val ROOMS = ConcurrentHashMap<String, CopyOnWriteArrayList<RoomEngine>>()

        private fun decodeToken(token: String): JSONObject {
            val parts = token.split('.')
            require(parts.size == 3) { "Invalid access token" }
            val payload = Base64.decode(parts[1], Base64.URL_SAFE or Base64.NO_PADDING or Base64.NO_WRAP)
            return JSONObject(String(payload, Charsets.UTF_8))
        }

        private fun rtcTrackOf(publication: TrackPublication): MediaStreamTrack? = when (val track = publication.track) {
            is VideoTrack2 -> track.rtcTrack
            is MediaStreamTrack -> track
            else -> null
        }

        // Offer from the publisher side, answer from the subscriber side, then the candidates both ways. The answer
        // goes through LiveKit's handleRemoteDescription with the id of the offer it answers.
        private suspend fun negotiate(link: Link) {
            val offerId = link.publisherTransport.lastRemoteDescTransactionId.incrementAndGet()
            val offer = create { link.publisher.createOffer(it, MediaConstraints()) }
            set { link.publisher.setLocalDescription(it, offer) }
            applied(link.subscriberTransport.setRemoteDescription(offer))
            val answer = create { link.subscriber.createAnswer(it, MediaConstraints()) }
            set { link.subscriber.setLocalDescription(it, answer) }
            applied(link.publisherTransport.handleRemoteDescription(answer, offerId))
            link.publisherCandidates.forEach { link.subscriberTransport.addIceCandidate(it) }
            link.subscriberCandidates.forEach { link.publisherTransport.addIceCandidate(it) }
        }

        private fun applied(outcome: Outcome) {
            if (outcome is Failed) throw IllegalStateException(outcome.reason)
        }

        private suspend fun create(call: (SdpObserver) -> Unit): SessionDescription =
            suspendCancellableCoroutine { cont ->
                call(object : SdpObserver {
                    override fun onCreateSuccess(sdp: SessionDescription) = cont.resume(sdp)
                    override fun onSetSuccess() = Unit
                    override fun onCreateFailure(error: String) = cont.resumeWith(Result.failure(IllegalStateException(error)))
                    override fun onSetFailure(error: String) = Unit
                })
            }

        private suspend fun set(call: (SdpObserver) -> Unit): Unit =
            suspendCancellableCoroutine { cont ->
                call(object : SdpObserver {
                    override fun onCreateSuccess(sdp: SessionDescription) = Unit
                    override fun onSetSuccess() = cont.resume(Unit)
                    override fun onCreateFailure(error: String) = Unit
                    override fun onSetFailure(error: String) = cont.resumeWith(Result.failure(IllegalStateException(error)))
                })
            }
    }
}
