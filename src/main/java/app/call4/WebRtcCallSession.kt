/*
 * Sets up and runs one WebRTC audio or video call. The constructor builds the EGL context, audio
 * device module, factory and peer connection, puts the audio manager in communication mode and
 * adds a local audio track. For video calls it also runs video setup tasks. Signaling enters
 * through addIceCandidate and setRemoteAnswer and leaves through the constructor's callbacks.
 * Remote media arrives via onRemoteTrack. Sinks and the remote track change under lock, UI
 * callbacks go through runOnMain, and heavier work goes to TaskRunner. close disposes the session
 * once, after which several entry points do nothing or only report back.
 */
package app.call4

import android.content.Context
import android.content.Intent
import android.media.AudioAttributes
import android.media.AudioDeviceInfo
import android.media.AudioFocusRequest
import android.media.AudioManager
import android.media.MediaRecorder
import android.os.Build
import android.os.Handler
import android.os.Looper

import java.util.concurrent.atomic.AtomicInteger

import org.json.JSONObject
import org.webrtc.AudioSource
import org.webrtc.AudioTrack
import org.webrtc.CameraVideoCapturer
import org.webrtc.DefaultVideoDecoderFactory
import org.webrtc.DefaultVideoEncoderFactory
import org.webrtc.EglBase
import org.webrtc.IceCandidate
import org.webrtc.MediaConstraints
import org.webrtc.PeerConnection
import org.webrtc.PeerConnectionFactory
import org.webrtc.RtpReceiver
import org.webrtc.ScreenCapturerAndroid
import org.webrtc.SessionDescription
import org.webrtc.SurfaceTextureHelper
import org.webrtc.VideoSink
import org.webrtc.VideoSource
import org.webrtc.VideoTrack
import org.webrtc.audio.JavaAudioDeviceModule

import ae.SessionCloseTask
import ce.DefaultAction
import e3.SessionTask
import ui.chat.IndexedFunction
import r0.SdpCallbackObserver
import app.actions.BooleanCallbackAction
import app.actions.IntentCallbackTask
import app.camera.SamplesCallback

class WebRtcCallSession(
    val ctx: Context,
    val hasVideo: Boolean,
    iceServers: List<PeerConnection.IceServer>,
    val onSignal: (IceCandidate) -> Unit,
    val onIceConnected: () -> Unit,
    val onConnected: (VideoTrack?) -> Unit,
    val onRemoteVideo: (VideoTrack?) -> Unit,
    @JvmField val onCameraChange: (String) -> Unit,
    val onClose: (WebRtcCallSession) -> Unit
) {
    companion object {
        @Volatile
        @JvmField
        var callActive = false

        /**
         * One RtcConfig shared by every session; each constructor calls initialize on it with its
         * own context.
         */
        @JvmField
        val sharedHelper = RtcConfig()

        /**
         * A receiver without a track is ignored. Audio tracks are only enabled, video tracks go to
         * setRemoteVideoTrack with their receiver, and other kinds are dropped.
         */
        @JvmStatic
        fun onRemoteTrack(session: WebRtcCallSession, receiver: RtpReceiver) {
            val track = receiver.track() ?: return
            when (track.kind()) {
                "audio" -> (track as? AudioTrack)?.setEnabled(true)
                "video" -> session.setRemoteVideoTrack(receiver, track as? VideoTrack)
            }
        }
    }

    val mainHandler = Handler(Looper.getMainLooper())
    val lock = Any()
    @Volatile
    var started = true
    @Volatile
    var audioState = 3
    val pendingRequests = AtomicInteger()
    val activeRequests = AtomicInteger()
    val eventListener = CameraEventTracker(this@WebRtcCallSession)
    lateinit var egl: EglBase
    lateinit var audio: AudioManager
    @JvmField val previousAudioMode: Int
    /**
     * Read only below API 31; from 31 it is false and restoreSpeakerphone clears the communication
     * device instead.
     */
    val previousSpeakerphone: Boolean
    lateinit var audioFocusRequest: AudioFocusRequest
    val aecConfig: AudioProcessingPolicy
    @JvmField val audioDeviceModule: JavaAudioDeviceModule
    @JvmField val peerConnectionFactory: PeerConnectionFactory

    var cameraCapturer: CameraVideoCapturer? = null
    var screenCapturer: ScreenCapturerAndroid? = null
    var screenTextureHelper: SurfaceTextureHelper? = null
    var videoTextureHelper: SurfaceTextureHelper? = null
    var audioTrack: AudioTrack? = null
    var audioSource: AudioSource? = null
    var videoSource: VideoSource? = null
    @JvmField var peerConnection: PeerConnection? = null
    @Volatile var videoCallState: DownscalingObserver? = null
    @Volatile var cameraStarted = false
    @Volatile var screenStarted = false
    @Volatile var videoCapturing = false
    @Volatile var connected = false
    @Volatile var lastActivity = 0L
    @Volatile var localVideoTrack: VideoTrack? = null
    @Volatile var remoteVideoTrack: VideoTrack? = null
    @Volatile @JvmField var remoteReceiver: RtpReceiver? = null
    @Volatile var localSink: VideoSink? = null
    @Volatile var remoteSink: VideoSink? = null
    @Volatile @JvmField var disposed = false
    @Volatile var localCameraFront = false
    // Microphone level meter: fed from the recorded samples at most every 50 ms, on the main thread
    @JvmField var onAudioLevel: (Float) -> Unit = {}
    @Volatile var muted = false
    @Volatile var lastLevelTime = 0L
    val handler: Handler get() = mainHandler

    init {
        // Set once the peer connection exists, so the failure path knows what to release
        var connectionCreated = false
        try {
            TaskRunner.runSync {}
            egl = EglBase.create()
            audio = ctx.getSystemService(Context.AUDIO_SERVICE) as? AudioManager
                ?: throw IllegalStateException("Ses yöneticisi bulunamadı")
            previousAudioMode = audio.mode
            previousSpeakerphone =
                if (Build.VERSION.SDK_INT < 31) @Suppress("DEPRECATION") audio.isSpeakerphoneOn else false
            val audioAttributes = AudioAttributes.Builder()
                .setUsage(AudioAttributes.USAGE_VOICE_COMMUNICATION)
                .setContentType(AudioAttributes.CONTENT_TYPE_SPEECH)
                .build()
            // Delayed gain is refused, so the later requestAudioFocus either grants focus at once
            // or does not grant it at all.
            audioFocusRequest =
                AudioFocusRequest.Builder(AudioManager.AUDIOFOCUS_GAIN_TRANSIENT)
                    .setAudioAttributes(audioAttributes)
                    .setAcceptsDelayedFocusGain(false)
                    .build()
            sharedHelper.initialize(ctx)
            // A support query that throws counts as no hardware echo canceller, which selects
            // WebRTC's software one.
            val hardwareAec = runCatching {
                JavaAudioDeviceModule.isBuiltInAcousticEchoCancelerSupported()
            }.getOrDefault(false)
            val echoCanceller = if (hardwareAec) {
                AecMode.HARDWARE
            } else {
                AecMode.WEBRTC_SOFTWARE
            }
            aecConfig = AudioProcessingPolicy(echoCanceller)
            // Hardware noise suppression is always off, the hardware echo canceller is used only
            // when chosen above, and recorded samples are handed to SamplesCallback.
            audioDeviceModule = JavaAudioDeviceModule.builder(ctx)
                .setUseHardwareAcousticEchoCanceler(echoCanceller == AecMode.HARDWARE)
                .setUseHardwareNoiseSuppressor(false)
                .setAudioSource(MediaRecorder.AudioSource.VOICE_COMMUNICATION)
                .setAudioAttributes(audioAttributes)
                .setSamplesReadyCallback(SamplesCallback(this, 2))
                .createAudioDeviceModule()

            // Both codec factories share the EGL context; the two flags enable the Intel VP8
            // encoder and H.264 High Profile.
            val encoderFactory = DefaultVideoEncoderFactory(egl.eglBaseContext, true, true)
            val decoderFactory = DefaultVideoDecoderFactory(egl.eglBaseContext)
            peerConnectionFactory = PeerConnectionFactory.builder()
                .setAudioDeviceModule(audioDeviceModule)
                .setVideoEncoderFactory(encoderFactory)
                .setVideoDecoderFactory(decoderFactory)
                .createPeerConnectionFactory()

            // An empty list falls back to two public STUN servers; a non-empty list is used as
            // given, with nothing added.
            val configuredIceServers = iceServers.ifEmpty {
                listOf(
                    PeerConnection.IceServer.builder("stun:stun.l.google.com:19302").createIceServer(),
                    PeerConnection.IceServer.builder("stun:stun1.l.google.com:19302").createIceServer()
                )
            }
            // Continual gathering keeps producing candidates after the first round, so new ones
            // can still appear mid-call.
            val rtcConfig = PeerConnection.RTCConfiguration(configuredIceServers).apply {
                sdpSemantics = PeerConnection.SdpSemantics.UNIFIED_PLAN
                continualGatheringPolicy = PeerConnection.ContinualGatheringPolicy.GATHER_CONTINUALLY
            }
            // A null connection becomes an exception. The flag is set only after success, so
            // teardown knows whether a connection exists.
            peerConnection = peerConnectionFactory.createPeerConnection(rtcConfig, PeerConnectionObserver(this@WebRtcCallSession))
                ?: throw IllegalStateException("Görüşme bağlantısı oluşturulamadı")
            connectionCreated = true

            // Video calls start on the speaker; audio-only calls turn the speaker route off.
            audio.mode = AudioManager.MODE_IN_COMMUNICATION
            setSpeakerphone(hasVideo)
            audio.requestAudioFocus(audioFocusRequest)
            // The audio track is added before any SDP is created, so an SDP made later carries an
            // audio section.
            audioSource = peerConnectionFactory.createAudioSource(createAudioConstraints())
            audioTrack = peerConnectionFactory.createAudioTrack("audio0", audioSource)
            audioTrack?.setEnabled(true)
            audioTrack?.let { peerConnection?.addTrack(it) }
            peerConnection?.setAudioPlayout(true)
            peerConnection?.setAudioRecording(true)

            // If the first pair of video tasks throws, a second pair runs instead and the
            // exception is not rethrown, so the session still completes.
            if (hasVideo) {
                try {
                    TaskRunner.runSync(CallTask(this, 9))
                    runOnMain(CallTask(this, 10))
                } catch (e: Exception) {
                    TaskRunner.runSync(CallTask(this, 11))
                    runOnMain(CallTask(this, 12))
                }
            }
            if (!disposed) {
                TaskRunner.runAsync(SessionTask(this, 3))
            }
        } catch (e: Throwable) {
            disposed = true
            mainHandler.removeCallbacksAndMessages(null)
            TaskRunner.runSync(TeardownTask(this, connectionCreated))
            throw e
        }
    }

    @Volatile
    var state: String = "NEW"

    /**
     * Blank candidates, and candidates arriving before the connection exists, are dropped. A blank
     * sdpMid becomes "0": addIceCandidate(0, c, "") adds IceCandidate("0", 0, c).
     */
    fun addIceCandidate(sdpMLineIndex: Int, candidate: String, sdpMid: String) {
        if (candidate.isBlank()) return
        val connection = peerConnection ?: return
        val mid = if (sdpMid.isBlank()) "0" else sdpMid
        connection.addIceCandidate(IceCandidate(mid, sdpMLineIndex, candidate))
    }

    /**
     * Adds the four goog* audio processing flags as optional constraints; true.toString() yields
     * the same "true" as the literals.
     */
    fun createAudioConstraints(): MediaConstraints {
        val constraints = MediaConstraints()
        listOf(
            "googEchoCancellation" to "true",
            "googAutoGainControl" to true.toString(),
            "googNoiseSuppression" to "true",
            "googHighpassFilter" to true.toString()
        ).forEach { (key, value) ->
            constraints.optional.add(MediaConstraints.KeyValuePair(key, value))
        }
        return constraints
    }

    /**
     * On the main looper the block runs inline and finishes before this returns; from other
     * threads it is posted. Blocks posted before close clears the handler never run.
     */
    fun runOnMain(block: () -> Any?) {
        if (Looper.myLooper() == Looper.getMainLooper()) {
            block()
            return
        }
        mainHandler.post { block() }
    }

    /**
     * Synchronized and guarded by disposed, so only the first call does anything. Sinks are
     * detached under lock with errors ignored. Because setRemoteVideoTrack checks disposed under
     * that same lock, no sink can be reattached afterwards. The main-thread task is posted after
     * the handler is cleared, so it survives.
     */
    @Synchronized
    fun close() {
        if (disposed) return
        disposed = true
        mainHandler.removeCallbacksAndMessages(null)
        synchronized(lock) {
            localSink?.let { sink ->
                try {
                    localVideoTrack?.removeSink(sink)
                } catch (ignored: Throwable) {
                }
            }
            remoteSink?.let { sink ->
                try {
                    remoteVideoTrack?.removeSink(sink)
                } catch (ignored: Throwable) {
                }
            }
            localSink = null
            remoteSink = null
        }
        runOnMain(CallTask(this, 13))
        TaskRunner.runAsync(SessionCloseTask(this, 17))
    }

    /**
     * Audio reception is always requested; video reception only for video calls.
     */
    fun createOfferConstraints(): MediaConstraints {
        val constraints = createAudioConstraints()
        constraints.mandatory.add(MediaConstraints.KeyValuePair("OfferToReceiveAudio", "true"))
        constraints.mandatory.add(MediaConstraints.KeyValuePair("OfferToReceiveVideo", if (hasVideo) "true" else "false"))
        return constraints
    }

    /**
     * Stops screen sharing first. Then stops capture before disposing the capturer, track, source
     * and texture helper in that order. Each step sits in its own try, so one failure skips none
     * of the others, and every field is nulled even if dispose throws.
     */
    fun disposeCamera() {
        disposeScreen()
        try {
            cameraCapturer?.stopCapture()
        } catch (ignored: Exception) {
        }
        cameraStarted = false
        videoCapturing = false
        try {
            cameraCapturer?.dispose()
        } catch (ignored: Exception) {
        }
        cameraCapturer = null
        try {
            localVideoTrack?.dispose()
        } catch (ignored: Exception) {
        }
        localVideoTrack = null
        try {
            videoSource?.dispose()
        } catch (ignored: Exception) {
        }
        videoSource = null
        try {
            videoTextureHelper?.dispose()
        } catch (ignored: Exception) {
        }
        videoTextureHelper = null
    }

    /**
     * Same pattern for screen sharing: stop before dispose, errors ignored, every field cleared
     * and screenStarted reset.
     */
    fun disposeScreen() {
        try {
            screenCapturer?.stopCapture()
        } catch (ignored: Exception) {
        }
        try {
            screenCapturer?.dispose()
        } catch (ignored: Exception) {
        }
        screenCapturer = null
        try {
            screenTextureHelper?.dispose()
        } catch (ignored: Exception) {
        }
        screenTextureHelper = null
        screenStarted = false
    }

    /**
     * Ignored after close or when the same track comes again; both early returns also skip
     * onRemoteVideo. The existing sink moves from the old track to the new one, so a view attached
     * earlier keeps showing video. A null track just detaches the sink. The callback runs outside
     * the lock.
     */
    fun setRemoteVideoTrack(receiver: RtpReceiver?, track: VideoTrack?) {
        synchronized(lock) {
            if (disposed) return
            val current = remoteVideoTrack
            if (current === track) return
            val sink = remoteSink
            if (sink != null && current != null) {
                try {
                    current.removeSink(sink)
                } catch (ignored: Throwable) {
                }
            }
            remoteReceiver = receiver
            remoteVideoTrack = track
            track?.setEnabled(true)
            remoteSink?.let { newSink ->
                try {
                    remoteVideoTrack?.addSink(newSink)
                } catch (ignored: Throwable) {
                }
            }
        }
        runOnMain { onRemoteVideo(track) }
    }

    /**
     * Below API 31 the speaker state read in the constructor is written back; from 31 the
     * communication device is cleared.
     */
    fun restoreSpeakerphone() {
        if (Build.VERSION.SDK_INT >= 31) {
            audio.clearCommunicationDevice()
            return
        }
        @Suppress("DEPRECATION")
        audio.isSpeakerphoneOn = previousSpeakerphone
    }

    /**
     * From API 31 the first built-in speaker among the communication devices is chosen; if none is
     * listed, nothing changes.
     */
    fun setSpeakerphone(enabled: Boolean) {
        if (Build.VERSION.SDK_INT >= 31) {
            if (!enabled) {
                audio.clearCommunicationDevice()
                return
            }
            val speaker = audio.availableCommunicationDevices.firstOrNull {
                it.type == AudioDeviceInfo.TYPE_BUILTIN_SPEAKER
            }
            if (speaker != null) {
                audio.setCommunicationDevice(speaker)
            }
            return
        }
        @Suppress("DEPRECATION")
        audio.isSpeakerphoneOn = enabled
    }

    /**
     * setRemoteAnswer passes no arguments, so its observer gets both default callbacks.
     */
    fun setObserver(
        onSuccess: (Any?) -> Any? = IndexedFunction(23),
        onFailure: () -> Unit = DefaultAction(11)
    ): SdpCallbackObserver {
        return SdpCallbackObserver(this, onSuccess, onFailure, 1, false)
    }

    /**
     * Work goes to TaskRunner only for a live video call; otherwise a BooleanCallbackAction is run
     * through runOnMain.
     */
    fun toggleCamera(onResult: (Boolean) -> Unit, enabled: Boolean) {
        if (hasVideo && !disposed) {
            TaskRunner.runAsync(CallActionHandler(this, enabled, onResult, 0))
            return
        }
        runOnMain(BooleanCallbackAction(1, onResult))
    }

    /** Caps the camera's video at quality tier [tier] (0..4, QualityPresets' order, lowest first). */
    fun applyEncoderTier(tier: Int) {
        val preset = QualityPresets.getPreset(tier)
        videoSource?.adaptOutputFormat(preset.width, preset.height, preset.fps)
    }

    /**
     * Turns to the other camera. [onResult] gets whether it switched and whether the front camera is the
     * one now ([started]); without a camera, or once disposed, only a failed result is posted.
     */
    fun switchCamera(onResult: (Boolean, Boolean) -> Unit) {
        // Read once, so the async block uses this capturer even if disposeCamera clears the field
        // meanwhile.
        val capturer = cameraCapturer
        if (!hasVideo || disposed || capturer == null) {
            CallbackTask(onResult, this, 6).invoke()
            return
        }
        TaskRunner.runAsync { capturer.switchCamera(CameraSwitchListener(ActionDispatcher(), this, onResult)) }
    }

    /**
     * A blank SDP or a missing connection ends here silently. The lookahead split keeps each "m="
     * with its section, so "v=0…m=audio…m=video…" yields three pieces: the session header plus two
     * media sections. Each piece passes through IndexedFunction(26), and the results are joined
     * with no separator.
     */
    fun setRemoteAnswer(sdp: String) {
        if (sdp.isBlank()) return
        val connection = peerConnection ?: return
        val observer = setObserver()
        val type = SessionDescription.Type.ANSWER
        // Process the SDP one media section at a time
        val sections = sdp.split(Regex("(?=m=)"))
        val processed = sections.joinToString("", transform = IndexedFunction(26))
        connection.setRemoteDescription(observer, SessionDescription(type, processed))
    }

    /**
     * As with toggleCamera, a non-video or disposed session only gets a BooleanCallbackAction via
     * runOnMain; a null intent is passed on as is.
     */
    fun toggleScreenShare(intent: Intent?, onStopped: () -> Unit, onResult: (Boolean) -> Unit) {
        if (hasVideo && !disposed) {
            TaskRunner.runAsync(IntentCallbackTask(this, intent, onStopped, onResult, 2))
            return
        }
        runOnMain(BooleanCallbackAction(3, onResult))
    }
}
