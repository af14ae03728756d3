package app.media2

import app.call4.CallMediaManager
import java.util.concurrent.CancellationException

suspend fun toggleCamera(controller: CallMediaManager, enabled: Boolean, host: ChatViewModel) {
        try {
            controller.setCameraEnabled(enabled && host.isFetching)
            // UI state changes only while this controller is still the one the host returns, so a
            // replaced call is left alone.
            if (host.getContacts() === controller) host.setVideoPreview(enabled)
        } catch (error: CancellationException) {
            // Cancellation is rethrown so the coroutine stops instead of reporting a cancelled
            // toggle as a camera failure.
            throw error
        } catch (error: Exception) {
            if (host.getContacts() === controller) host.setStatusMessage("Kamera değiştirilemedi")
        } finally {
            // Runs on success, failure or cancellation.
            if (host.getContacts() === controller) host.setConnected2(false)
        }
}
suspend fun toggleMicrophone(controller: CallMediaManager, enabled: Boolean, host: ChatViewModel) {
        try {
            controller.setMicrophoneEnabled(enabled)
            if (host.getContacts() === controller) host.isEditing.value = enabled
        } catch (error: CancellationException) {
            throw error
        } catch (error: Exception) {
            if (host.getContacts() === controller) host.setStatusMessage("Mikrofon değiştirilemedi")
        }
}
