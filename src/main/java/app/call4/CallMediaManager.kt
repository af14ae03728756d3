package app.call4

import android.content.Context
import android.content.Intent
import a5.CameraTaskDispatcher
import android.os.Looper
import app.audio2.AudioSwitchManager
import app.audioswitch.BluetoothDevice as BluetoothHeadsetDevice
import app.audioswitch.EarpieceDevice
import app.audioswitch.SpeakerphoneDevice as SpeakerDevice
import app.audioswitch.WiredHeadsetDevice
import app.call.RoomEngine
import app.capture.ScreenCaptureRequest
import app.crypto.E2eeConfig
import app.engine.RoomFactory
import app.engine.RoomSettings
import app.feature.EncryptionAlgorithm
import app.keys.TextStyleSpec
import app.media.options.CameraFacing
import app.media.options.LocalCameraTrack
import app.media.options.TrackSource
import app.media.options.VideoTrack2
import app.rtc.RtcInitializer
import app.session.LocalParticipant
import app.session.Participant
import java.net.URI
import java.net.URISyntaxException
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.cancel
import kotlinx.coroutines.launch
import kotlinx.coroutines.sync.Mutex
import kotlinx.coroutines.sync.withLock
import kotlinx.coroutines.withTimeout
import kotlinx.coroutines.yield
import livekit.org.webrtc.Camera2Enumerator

/** LiveKit üzerine ince köprü: oda bağlantısı, yerel kamera/mikrofon ve ekran paylaşımı.
 *  Dışarıya yalnızca [GroupCallTile] listesi verilir. */
internal class CallMediaManager(
    context: Context,
    private val onTilesChanged: (List<GroupCallTile>) -> Unit,
    private val onControlPipeChanged: () -> Unit,
    val onMediaPipeChanged: () -> Unit,
    encryptionKey: String?,
) {
    /**
     * The engine is built with two enabled flags and an optional E2EE config; when encryptionKey
     * is null, no config is passed and RtcInitializer.init is not called here.
     */
    private val engine = RoomFactory.create(context.applicationContext, RoomSettings(
        true,
        true,
        encryptionKey?.let { key ->
            RtcInitializer.init(context.applicationContext)
            // The key string's UTF-8 bytes become the shared key at index 0, so every participant
            // must use the same string to decrypt each other's media.
            val keyProvider = TextStyleSpec(1).also {
                it.nativeProvider.setSharedKey(0, key.toByteArray(Charsets.UTF_8))
            }
            E2eeConfig().also { config ->
                config.keyProvider = keyProvider
                config.defaultEncryptionAlgorithm = EncryptionAlgorithm.GCM
            }
        },
    ))
    /**
     * All coroutines of this class run on the main thread. SupervisorJob keeps one failing child
     * from cancelling the event collector, and release() cancels the whole scope.
     */
    internal val scope = CoroutineScope(SupervisorJob() + Dispatchers.Main.immediate)
    private val cameraLock = Mutex()
    private val micLock = Mutex()
    private val screenLock = Mutex()
    /**
     * Set once by release() and never reset. Every public operation checks it, so calls made after
     * release either return quietly or throw IllegalStateException.
     */
    var released = false
        private set
    /**
     * The same requester is passed as the camera track's events handler, and its level sets the
     * processor rotation; any change it reports rebuilds the tiles.
     */
    internal val cameraRequester = CameraRequester { notifyTiles() }

    /**
     * Any failure while listing cameras is treated as a single camera, which also makes
     * isFrontCameraActive fail its check.
     */
    internal val hasMultipleCameras: Boolean =
        runCatching { Camera2Enumerator(context.applicationContext).deviceNames.size > 1 }.getOrDefault(false)

    init {
        (engine.audioHandler as? AudioSwitchManager)?.bluetoothEnabled = false
        // Every room event, whatever its kind, rebuilds the full tile list; collection stops when
        // release() cancels the scope.
        scope.launch {
            engine.events.collect {
                notifyTiles()
            }
        }
    }

    /** Whether the local camera is published and on. */
    val localVideoEnabled: Boolean
        get() = engine.localParticipant.publication(TrackSource.CAMERA)?.let { !it.muted } ?: false

    /** Kutucuk listesini yeniden kurup dinleyiciye iletir. */
    private fun notifyTiles() {
        // This keeps callbacks from reaching the listener after release, even if an event is
        // already in flight.
        if (released) return
        onTilesChanged(tilesFor(engine))
    }

    /** Güvenli wss:// \u00e7oklu-odaya ait adres gerekli. Aksi halde oda hi\u00e7 ba\u015flatılmaz. */
    suspend fun join(url: String, token: String, withCamera: Boolean, speaker: Boolean) {
        // The URI is parsed twice, so a malformed url throws URISyntaxException before require
        // runs. A url with scheme "https", or one with no host, fails with
        // IllegalArgumentException.
        require(
            URI(url).scheme == "wss" &&
                !URI(url).host.isNullOrBlank()
        ) { "Secure group media service required" }
        // connect and the track calls suspend, so release() can run in between. Each check then
        // aborts join with IllegalStateException rather than continuing on a released engine.
        check(!released)
        configureAudioDevices(speaker)
        engine.connect(url, token)
        check(!released)
        // setSourceEnabled reports failure as false, and check turns that into an exception.
        check(engine.localParticipant.setSourceEnabled(TrackSource.MICROPHONE, true, null))
        check(!released)
        if (withCamera) setCameraEnabled(true)
        check(!released)
        notifyTiles()
    }

    suspend fun setCameraEnabled(enabled: Boolean) {
        // The lock serialises camera changes with each other and with isFrontCameraActive, so two
        // callers cannot both build a track.
        cameraLock.withLock {
            check(!released)
            engine.localParticipant.let { local ->
                if (enabled && local.publication(TrackSource.CAMERA) == null) {
                    // A new track is built only when no camera publication exists. Otherwise the
                    // existing publication is toggled through setSourceEnabled.
                    // Captured frames pass through the video enhancement at the call's level; when it
                    // switches itself off, onMediaPipeChanged tells the user.
                    val captureTrack = local.createVideoTrack(eventsHandler = cameraRequester,
                        videoProcessor = ScaledVideoSink { CameraTaskDispatcher(this, 15).invoke() }.apply { rotation = cameraRequester.level })
                    // On any failure, including a failed publish or a release during publish, the
                    // new track is stopped and disposed before the error is rethrown.
                    try {
                        captureTrack.startCapture()
                        val published = local.publishVideoTrack(captureTrack)
                        check(published)
                        check(!released)
                    } catch (throwable: Throwable) {
                        cleanupCamera(local, captureTrack)
                        throw throwable
                    }
                    // On success this normally does nothing, because the published track is this
                    // one. It only cleans up if the publication ended up holding another track.
                    cleanupCamera(local, captureTrack)
                } else {
                    check(local.setSourceEnabled(TrackSource.CAMERA, enabled, null))
                }
            }
            notifyTiles()
        }
    }

    /** Yayındaki kamera izi bu iz değilse yakalamayı durdurup izi serbest bırakır. */
    private fun cleanupCamera(local: LocalParticipant, captureTrack: LocalCameraTrack) {
        // This compares by identity, so only the exact track object counts as published.
        if (local.publication(TrackSource.CAMERA)?.track !== captureTrack) {
            runCatching { captureTrack.stopCapture() }
            runCatching { captureTrack.dispose() }
        }
    }

    suspend fun setMicrophoneEnabled(enabled: Boolean) {
        micLock.withLock {
            check(!released)
            engine.localParticipant.let { local ->
                check(local.setSourceEnabled(TrackSource.MICROPHONE, enabled, null))
            }
            notifyTiles()
        }
    }

    /**
     * Unlike the camera and microphone setters, this returns setSourceEnabled's result to the
     * caller instead of checking it. Tiles are refreshed either way.
     */
    suspend fun setScreenShareEnabled(enabled: Boolean, result: Intent?): Boolean {
        return screenLock.withLock {
            check(!released)
            engine.let { engine ->
                if (enabled) {
                    // A null permission result throws IllegalArgumentException before the engine
                    // is touched.
                    requireNotNull(result) { "Ekran yakalama izni gerekli" }
                    engine.localParticipant.setSourceEnabled(
                        TrackSource.SCREEN_SHARE,
                        true,
                        ScreenCaptureRequest(result),
                    )
                } else {
                    engine.localParticipant.setSourceEnabled(TrackSource.SCREEN_SHARE, false, null)
                }.also { notifyTiles() }
            }
        }
    }

    fun configureAudioDevices(speaker: Boolean) {
        if (released) return
        (engine.audioHandler as? AudioSwitchManager)?.run {
            val output = if (speaker) {
                SpeakerDevice::class.java
            } else {
                EarpieceDevice::class.java
            }
            val inactiveOutput = if (speaker) {
                EarpieceDevice::class.java
            } else {
                SpeakerDevice::class.java
            }
            // The order sets preference: Bluetooth, then wired headset, then the chosen output,
            // then the other. With speaker = true the list is Bluetooth, Wired, Speaker, Earpiece.
            val devices = listOf(
                BluetoothHeadsetDevice::class.java,
                WiredHeadsetDevice::class.java,
                output,
                inactiveOutput,
            )
            // Stored on the manager as well as pushed to the active switch below, since the switch
            // may not exist yet.
            preferredDeviceList = devices.toMutableList()

            val h = handler
            val s = activeSwitch
            if (h != null && s != null) {
                // The switch is updated on its handler's thread, either directly when already
                // there or by posting to it.
                if (Looper.myLooper() == h.looper) {
                    s.setPreferredDeviceList(devices)
                } else {
                    // The posted block reads activeSwitch again when it runs, so it targets
                    // whichever switch is current at that moment.
                    h.post { activeSwitch?.setPreferredDeviceList(devices) }
                }
            }
        }
        (engine.audioHandler as? AudioSwitchManager)?.let { manager ->
            // Seçili cihazı sıfırlar; işlem ses iş parçacığında yapılır
            synchronized(manager) {
                // Lock on the manager only covers the decision and the post; the posted block runs
                // later, outside the lock.
                if (Looper.myLooper() == manager.handler?.looper) {
                    manager.activeSwitch?.let { audioSwitch ->
                        audioSwitch.logger.logDebug("AudioSwitch", "Selected AudioDevice = null")
                        // Passing null clears the selected device after the preference list
                        // changes.
                        audioSwitch.updateSelectedDevice(false, null)
                    }
                } else {
                    manager.handler?.post {
                        manager.activeSwitch?.let { audioSwitch ->
                            audioSwitch.logger.logDebug("AudioSwitch", "Selected AudioDevice = null")
                            audioSwitch.updateSelectedDevice(false, null)
                        }
                    }
                }
            }
        }
    }

    /** Leaves the room; no tile or media change follows. */
    fun release() {
        // Repeated calls return early, so the engine is released at most once.
        if (released) return
        released = true
        // Cancelling first stops the event collector before the engine is torn down.
        scope.cancel()
        engine.release()
    }

    /**
     * Switches the local camera and reports whether the new one faces front. The call throws if
     * there is only one camera or no published local camera track.
     */
    suspend fun isFrontCameraActive(): Boolean = cameraLock.withLock {
        check(!released && hasMultipleCameras)
        val local = engine.localParticipant
        val activeCameraTrack = local.publication(TrackSource.CAMERA)
        val capture = activeCameraTrack?.track as? LocalCameraTrack
            ?: error("No local camera")
        val previousGeneration = capture.options.deviceId
        capture.switchCamera()
        // Polls until deviceId changes, yielding the main thread on each pass. If no change
        // arrives within 6 seconds, withTimeout throws TimeoutCancellationException, and the
        // camera lock is held the whole time.
        withTimeout(6_000L) {
            // Kamera cihazı değişene kadar bekler
            while (capture.options.deviceId == previousGeneration) {
                check(!released)
                yield()
            }
        }
        check(!released)
        notifyTiles()
        capture.options.position == CameraFacing.FRONT
    }
}

/**
 * The video is null when the camera publication is missing or muted. Mirroring applies only to the
 * local tile with a front-facing LocalCameraTrack.
 */
private fun buildTile(
    participant: Participant,
    mirrorCamera: Boolean,
): GroupCallTile {
    val cameraPub = participant.publication(TrackSource.CAMERA)
    return GroupCallTile(
        id = participant.identity().orEmpty().ifBlank { "local" },
        name = participant.name.orEmpty(),
        local = mirrorCamera,
        video = cameraPub?.takeIf { !it.muted }?.track as? VideoTrack2,
        speaking = participant.isSpeaking,
        mirror = mirrorCamera &&
            (cameraPub?.track as? LocalCameraTrack)?.options?.position == CameraFacing.FRONT
    )
}

/**
 * The local participant always gets one tile, placed last. The local screen share gets no tile
 * here.
 */
private fun tilesFor(room: RoomEngine): List<GroupCallTile> {
    val local = listOf(
        buildTile(room.localParticipant, mirrorCamera = true)
    )
    // Each remote participant gives a camera tile plus, when its screen share is published,
    // unmuted and a VideoTrack2, a second tile. For identity "p1", that tile's id is "p1:screen".
    val remote = room.remoteParticipants.values.flatMap { participant ->
        listOfNotNull(
            buildTile(participant, mirrorCamera = false),
            participant.publication(TrackSource.SCREEN_SHARE
            )?.let { publication ->
                (publication.track as? VideoTrack2)?.takeIf { !publication.muted }?.let { track ->
                    GroupCallTile(
                        id = participant.identity()
                            .orEmpty() + ":screen",
                        name = "${participant
                            .name.orEmpty()} \u00b7 ekran",
                        local = false,
                        video = track,
                        speaking = false,
                        mirror = false,
                    )
                }
            }
        )
    }
    return remote + local
}
