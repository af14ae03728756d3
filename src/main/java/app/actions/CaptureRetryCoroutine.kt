/*
 * Repeatedly fetches a capture payload on the IO dispatcher, publishes it and its expiry countdown
 * into the two states, then ticks the countdown once a second until the next fetch. Any failure
 * reports the message and ends the loop for good.
 */
package app.actions

import androidx.compose.runtime.MutableIntState
import androidx.compose.runtime.MutableState
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.delay
import kotlinx.coroutines.withContext
import app.media2.ChatViewModel

suspend fun CaptureRetryCoroutine(viewModel: ChatViewModel, state: MutableState<String?>, capture: MutableIntState) {
    while (true) {
        try {
            val payload = withContext(Dispatchers.IO) { viewModel.CaptureUploadTask(state) }
            state.value = payload.optString("payload")
            capture.intValue = payload.optInt("expires_in", 90)
        } catch (error: Exception) {
            viewModel.reportStatus(error.message)
            return
        }
        // Fetch again eight seconds before expiry, but never sooner than five seconds.
        val delaySeconds = (capture.intValue - 8).coerceAtLeast(5)
        // With the default 90, it waits 82 one-second ticks, leaving the countdown at 8 when the
        // fetch repeats.
        repeat(delaySeconds) {
            delay(1000)
            capture.intValue = (capture.intValue - 1).coerceAtLeast(0)
        }
    }
}
