/*
 * Applies camera or microphone changes to a call media manager and reflects them in the host's
 * state only while that manager is still the host's active group call, so a call replaced during
 * the suspend is left alone. Cancellation is rethrown; other exceptions become a status message.
 */
package app.media2

import app.call4.CallMediaManager
import java.util.concurrent.CancellationException

internal suspend fun toggleCamera(controller: CallMediaManager, enabled: Boolean, host: ChatViewModel) {
        try {
            // The camera turns on only with its permission (hasCameraPermission); the preview shows what
            // was applied.
            val on = enabled && host.hasCameraPermission
            controller.setCameraEnabled(on)
            if (host.activeGroupCall() === controller) host.setVideoPreview(on)
        } catch (error: CancellationException) {
            throw error
        } catch (error: Exception) {
            if (host.activeGroupCall() === controller) host.setStatusMessage("Kamera değiştirilemedi")
        } finally {
            // Clears the camera-switching flag on success, failure and cancellation alike; the
            // microphone path has no such flag.
            if (host.activeGroupCall() === controller) host.setCameraSwitching(false)
        }
}
internal suspend fun toggleMicrophone(controller: CallMediaManager, enabled: Boolean, host: ChatViewModel) {
        try {
            controller.setMicrophoneEnabled(enabled)
            // An enabled microphone is not muted.
            if (host.activeGroupCall() === controller) host.micMuted.value = !enabled
        } catch (error: CancellationException) {
            throw error
        } catch (error: Exception) {
            if (host.activeGroupCall() === controller) host.setStatusMessage("Mikrofon değiştirilemedi")
        }
}
