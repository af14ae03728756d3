/*
 * Performs one of three background jobs picked by kind. Kinds 0 and 1 hand a result back to the
 * view model on the main dispatcher, tagged with sessionId. The other kind polls the playback
 * position until the epoch changes, the player is replaced or the coroutine is cancelled.
 */
package app.media2

import android.media.MediaPlayer
import app.welvitro.android.sms.appSmsHash
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.currentCoroutineContext
import kotlinx.coroutines.delay
import kotlinx.coroutines.isActive
import kotlinx.coroutines.withContext

internal class OtpRequestJob(
    private val kind: Int,
    private val viewModel: ChatViewModel,
    private val sessionId: Long,
    private val sender: String,
    private var number: Any?,
    private var extra: Any?,
) {
    suspend operator fun invoke() {
        when (kind) {
            0 -> {
                try {
                    val smsListenerHash = appSmsHash(viewModel.appContext)
                    // For kind 0, sender, number and extra go to sendPhoneCode along with the
                    // app's SMS hash. Any exception, whether from the hash or from the request, is
                    // reported through onOtpRequestFailed instead.
                    val sendPhoneCode = viewModel.apiClient.sendPhoneCode(sender, number as String, smsListenerHash, extra as String)
                    withContext(Dispatchers.Main) {
                        viewModel.onOtpRequested(sessionId, sendPhoneCode)
                    }
                } catch (error: Exception) {
                    withContext(Dispatchers.Main) {
                        viewModel.onOtpRequestFailed(sessionId, error)
                    }
                }
            }
            1 -> {
                // A failed URL resolution becomes null, and the playback request is still
                // delivered with it.
                val resolvedUrl = runCatching { viewModel.resolveMediaUrl(sender) }.getOrNull()
                withContext(Dispatchers.Main) {
                    viewModel.onAudioPlaybackRequestedFromThread(
                        sessionId,
                        number as String,
                        resolvedUrl,
                    )
                }
            }
            else -> {
                val player = extra as MediaPlayer
                // Publishes the playback position every 200 ms while this player is still the active one.
                while (currentCoroutineContext().isActive) {
                    // The loop stops once callEpoch moves off sessionId or another player object
                    // replaces this one, compared by identity.
                    if (sessionId != viewModel.callEpoch || viewModel.player !== player) {
                        break
                    }
                    val state = viewModel.getPlaybackState()
                    // While the state belongs to another message or is not Playing, nothing is
                    // written but polling continues.
                    if (state.messageKey == sender && state.phase == ErrorReason.Playing) {
                        val pos = viewModel.playerPosition(player)
                        val duration = ChatViewModel.playerDuration(player)
                        // A non-positive duration keeps the previous durationMs: for example,
                        // duration 0 with durationMs 5000 keeps 5000.
                        viewModel.setPlaybackState(
                            state.copy(
                                positionMs = pos,
                                durationMs = if (duration > 0) duration else state.durationMs,
                            ),
                        )
                    }
                    // delay also ends the loop by cancellation if the coroutine is cancelled while
                    // it waits.
                    delay(200)
                }
            }
        }
    }
}
