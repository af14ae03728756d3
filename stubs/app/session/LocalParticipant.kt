// Stand-in for LiveKit's io.livekit.android.room.participant.LocalParticipant (not served), under the name
// the tree gives it: makes the local microphone, camera and screen tracks on the livekit.org.webrtc loopback
// and publishes them to the room.
package app.session

import android.content.Context
import app.call.RoomEngine
import app.capture.ScreenCaptureRequest
import app.media.options.CameraFacing
import app.media.options.LocalCameraTrack
import app.media.options.LocalVideoTrackOptions
import app.media.options.TrackSource
import livekit.org.webrtc.AudioTrack
import livekit.org.webrtc.Camera2Enumerator
import livekit.org.webrtc.CameraVideoCapturer
import livekit.org.webrtc.MediaConstraints
import livekit.org.webrtc.PeerConnectionFactory
import livekit.org.webrtc.ScreenCapturerAndroid
import livekit.org.webrtc.VideoProcessor

class LocalParticipant internal constructor(
    private val context: Context,
    private val room: RoomEngine,
) : Participant(null, null) {
    internal val factory: PeerConnectionFactory by lazy { PeerConnectionFactory.builder().createPeerConnectionFactory() }

    fun createVideoTrack(
        name: String = "camera",
        eventsHandler: CameraVideoCapturer.CameraEventsHandler? = null,
        videoProcessor: VideoProcessor? = null,
    ): LocalCameraTrack {
        val enumerator = Camera2Enumerator(context)
        // The front camera first, as LiveKit's default capture options ask.
        val device = enumerator.deviceNames.firstOrNull { enumerator.isFrontFacing(it) } ?: enumerator.deviceNames.first()
        val source = factory.createVideoSource(false)
        videoProcessor?.let { source.setVideoProcessor(it) }
        val capturer = enumerator.createCapturer(device, eventsHandler)
        val position = if (enumerator.isFrontFacing(device)) CameraFacing.FRONT else CameraFacing.BACK
        return LocalCameraTrack(name, factory.createVideoTrack("$name-${identityValue}", source), context, source, capturer,
            LocalVideoTrackOptions(false, device, position))
    }

    suspend fun publishVideoTrack(track: LocalCameraTrack): Boolean =
        publish(TrackSource.CAMERA, TrackPublication(TrackSource.CAMERA, track, false), track.rtcTrack)

    /**
     * Enables or disables one source: the first enable makes and publishes its track, later calls only
     * mute or unmute the publication.
     */
    suspend fun setSourceEnabled(source: TrackSource, enabled: Boolean, screenCapture: ScreenCaptureRequest?): Boolean {
        val existing = publication(source)
        if (existing != null) {
            existing.muted = !enabled
            when (val track = existing.track) {
                is AudioTrack -> track.setEnabled(enabled)
                is LocalCameraTrack -> {
                    track.rtcTrack.setEnabled(enabled)
                    if (enabled) track.startCapture() else track.stopCapture()
                }
            }
            room.changed(this)
            return true
        }
        if (!enabled) return true
        return when (source) {
            TrackSource.MICROPHONE -> {
                val track = factory.createAudioTrack("microphone-$identityValue", factory.createAudioSource(MediaConstraints()))
                publish(source, TrackPublication(source, track, false), track)
            }
            TrackSource.CAMERA -> {
                val track = createVideoTrack()
                track.startCapture()
                publishVideoTrack(track)
            }
            TrackSource.SCREEN_SHARE -> {
                val request = requireNotNull(screenCapture) { "Screen capture needs the permission result" }
                val videoSource = factory.createVideoSource(true)
                val capturer = ScreenCapturerAndroid(request.mediaProjectionPermissionResultData, null)
                val track = LocalCameraTrack("screen", factory.createVideoTrack("screen-$identityValue", videoSource), context,
                    videoSource, capturer, LocalVideoTrackOptions(true, null, null))
                track.startCapture()
                publish(source, TrackPublication(source, track, false), track.rtcTrack)
            }
            TrackSource.UNKNOWN -> false
        }
    }

    /**
     * Records the publication, hands the track to the room and always returns true. LiveKit
     * instead waits for the server to confirm the track and can return false, but this stub has no
     * path that fails.
     */
    private suspend fun publish(source: TrackSource, publication: TrackPublication, track: livekit.org.webrtc.MediaStreamTrack): Boolean {
        publications[source] = publication
        room.publish(this, track)
        return true
    }
}
