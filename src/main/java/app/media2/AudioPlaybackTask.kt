/*
 * Runs one of two deferred playback steps chosen by mode, with the constructor's untyped slots
 * cast differently per branch. Mode 0 clears the controller's busy flag once a message's session
 * is still current and the shared flag has not been set. Any other mode starts a voice clip. It
 * first checks that the generation still matches the controller's call epoch and that the playback
 * state still names this message key. It then builds a MediaPlayer whose listeners carry the same
 * generation and key, so they can recognise their own clip.
 */
package app.media2

import android.media.AudioAttributes
import android.media.MediaPlayer
import app.chat2.Message
import app.chat2.SessionEpochOwner
import kotlin.jvm.internal.Ref
import kotlinx.coroutines.CoroutineScope

internal class AudioPlaybackTask(
    private val mode: Int,
    private val generation: Long,
    private val controller: ChatViewModel,
    private val scope: Any?,
    private val subject: Any?,
    private val target: Any?,
) {
    fun run() {
        when (mode) {
            0 -> {
                val ref = scope as Ref.BooleanRef
                // The busy flag is cleared only while the boolean is still false and the message's
                // conversation belongs to the session current for this generation.
                if (!ref.element &&
                    ChatViewModel.isCurrentSession(
                        controller,
                        generation,
                        subject as SessionEpochOwner,
                        (target as Message).conversationId,
                    )
                ) {
                    controller.setBusy(false)
                }
            }
            else -> {
                val uri = target as String?
                val userId = subject as String
                val scope = scope as CoroutineScope
                // A newer epoch or a different message key means this request has been superseded,
                // so it quietly does nothing.
                if (generation != controller.callEpoch || controller.getPlaybackState().messageKey != userId) return
                if (uri == null || uri.isBlank()) {
                    if (generation == controller.callEpoch && controller.getPlaybackState().messageKey == userId) {
                        // Bumping the epoch makes every listener or job still holding the old
                        // generation fail its own epoch check.
                        controller.callEpoch += 1
                        controller.playbackJob?.cancel()
                        controller.playbackJob = null
                        controller.setPlaybackState(
                            VoicePlaybackState(
                                userId,
                                ErrorReason.Error,
                            ),
                        )
                    }
                    return
                }
                val player = MediaPlayer()
                // The player is stored on the controller before it is prepared, so later stop or
                // end handling can reach it.
                controller.player = player
                player.setAudioAttributes(
                    AudioAttributes.Builder()
                        .setContentType(AudioAttributes.CONTENT_TYPE_SPEECH)
                        .setUsage(AudioAttributes.USAGE_MEDIA)
                        .build(),
                )
                player.setOnPreparedListener(PlaybackPreparedListener(generation, controller, scope, userId))
                player.setOnCompletionListener(PlaybackCompletionListener(controller, generation, userId))
                player.setOnErrorListener(PlayerErrorListener(controller, generation, userId))
                if (
                    runCatching { player.setDataSource(uri); player.prepareAsync() }
                        .isFailure
                ) {
                    // A throwing setDataSource or prepareAsync never reaches the prepared
                    // listener, so the clip is ended here with an error.
                    controller.onPlaybackEnded(generation, userId, player, ErrorReason.Error)
                }
            }
        }
    }
}
