package app.media2

import androidx.compose.runtime.MutableState

object CameraErrors {
    /** Shows a camera error: the message stays in the camera's message state and goes to the caller. */
    fun report(onError: (String) -> Unit, messageState: MutableState<String?>, message: String) {
        messageState.value = message
        onError(message)
    }
}
