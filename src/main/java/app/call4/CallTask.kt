/*
 * Runs one step of a WebRTC call session, chosen by kind. Most kinds release or clear a single
 * audio, peer-connection, video or audio-routing resource, so a caller can run teardown in a fixed
 * order one step at a time. Kind 9 builds the local camera pipeline and attaches its track to the
 * peer connection, and returns the addTrack result or null. Every other kind returns Unit. Kinds
 * 14 and 8 form a chain from the camera downscaling observer to a message on the main thread.
 */
package app.call4

import app.util.ArrayUtils
import app.welvitro.android.R
import org.webrtc.Camera2Enumerator
import org.webrtc.SurfaceTextureHelper

class CallTask(val session: WebRtcCallSession, private val kind: Int) : () -> Any? {
    override fun invoke(): Any? {
        when (kind) {
            // Dispose kinds run before the matching null-clearing kinds (0 then 1, 2 then 3),
            // because once the field is cleared the object can no longer be reached to dispose it.
            0 -> session.audioTrack?.dispose()
            1 -> session.audioTrack = null
            2 -> session.audioSource?.dispose()
            3 -> session.audioSource = null
            // The peer connection goes through close, then dispose, then null, as kinds 4, 5 and
            // 6.
            4 -> session.peerConnection?.close()
            5 -> session.peerConnection?.dispose()
            6 -> session.peerConnection = null
            7 -> session.remoteVideoTrack = null
            8 -> session.onCameraChange(session.ctx.getString(R.string.video_enhancement_limited))
            9 -> {
                val constraints = session
                session.videoTextureHelper = SurfaceTextureHelper.create("whyo-camera", constraints.egl.eglBaseContext)
                constraints.videoSource = constraints.peerConnectionFactory.createVideoSource(false)
                val enumerator = Camera2Enumerator(session.ctx)
                val deviceNames = enumerator.deviceNames.toList()
                // Each camera maps to true for front, false for back and null for neither.
                // Switching is marked available only when at least one front and one back camera
                // exist.
                val capability = deviceNames.map { name -> if (enumerator.isFrontFacing(name)) true else if (enumerator.isBackFacing(name)) false else null }
                constraints.videoCapturing = capability.any { it == true } && capability.any { it == false }
                // The first front camera is preferred, otherwise the last listed device; with no
                // devices at all this throws.
                val deviceName = deviceNames.firstOrNull { enumerator.isFrontFacing(it) }
                    ?: deviceNames.lastOrNull()
                    ?: error("Kamera bulunamadı")
                constraints.localCameraFront = enumerator.isFrontFacing(deviceName)
                constraints.cameraCapturer = enumerator.createCapturer(deviceName, session.eventListener) ?: error("Kamera açılamadı")
                val observer = constraints.videoSource!!.capturerObserver
                val delegate = CallTask(constraints, 14)
                // Frames pass through DownscalingObserver before reaching the video source. Its
                // delegate is kind 14, which posts kind 8 to show the limited-enhancement message
                // on the main thread.
                constraints.videoCallState = DownscalingObserver(observer, delegate)
                constraints.cameraCapturer?.initialize(session.videoTextureHelper, session.ctx, session.videoCallState)
                val initAttempt = constraints
                val presets = QualityPresets.PRESETS
                val startPreset = QualityPresets.getPreset(ArrayUtils.pickIndex(presets))
                initAttempt.cameraCapturer?.startCapture(startPreset.width, startPreset.height, startPreset.fps)
                // Setting connected here means a later CallActionHandler kind 0 request with
                // enabled true is treated as already applied.
                constraints.connected = true
                val preset = QualityPresets.getPreset(3)
                // Capture starts at a picked preset, but the source output is adapted to preset 3.
                constraints.videoSource?.adaptOutputFormat(preset.width, preset.height, preset.fps)
                constraints.localVideoTrack = constraints.peerConnectionFactory.createVideoTrack("video0", constraints.videoSource)
                constraints.localVideoTrack?.setEnabled(true)
                val videoTrack = constraints.localVideoTrack
                val videoPc = constraints.peerConnection
                // The sender is returned only when both the track and the peer connection exist;
                // otherwise the track is not attached and null is returned.
                return if (videoTrack != null && videoPc != null) videoPc.addTrack(videoTrack) else null
            }
            10 -> session.onConnected(session.localVideoTrack)
            // Kinds 11, 15 and 17 all run the same camera disposal.
            11, 15, 17 -> session.disposeCamera()
            12 -> session.onCameraChange("Kamera başlatılamadı; arama sesli olarak devam ediyor")
            13 -> {
                session.onConnected(null)
                session.onRemoteVideo(null)
            }
            14 -> session.runOnMain(CallTask(session, 8))
            16 -> session.peerConnection = null
            18 -> session.audioDeviceModule.release()
            19 -> session.peerConnectionFactory.dispose()
            20 -> session.egl.release()
            21 -> session.restoreSpeakerphone()
            22 -> session.audio.mode = session.previousAudioMode
            23 -> session.audio.abandonAudioFocusRequest(session.audioFocusRequest)
            24 -> session.audioTrack?.dispose()
            25 -> session.audioTrack = null
            26 -> session.audioSource?.dispose()
            27 -> session.audioSource = null
            28 -> session.remoteReceiver = null
            else -> session.remoteVideoTrack = null
        }
        return Unit
    }
}
