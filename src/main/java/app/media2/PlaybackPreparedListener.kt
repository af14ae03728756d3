/*
 * Starts a prepared voice note player only if it still belongs to the current playback, then
 * publishes the playing state.
 */
package app.media2

import android.media.MediaPlayer
import kotlinx.coroutines.CoroutineScope

class PlaybackPreparedListener(
    val generation: Long,
    val call: ChatViewModel,
    val scope: CoroutineScope,
    val conversationId: String
) : MediaPlayer.OnPreparedListener {
    override fun onPrepared(player: MediaPlayer) {
        val q = call.callEpoch
        // A stale player (older generation or replaced instance) is released instead of started
        if (generation != q || call.player !== player) {
            ChatViewModel.releasePlayer(player)
            return
        }
        val duration = ChatViewModel.playerDuration(player)
        // A throwing start() becomes false, so the failure ends playback with an Error reason
        // instead of escaping the callback.
        val started =
            try {
                player.start()
                true
            } catch (e: Throwable) {
                false
            }
        if (started) {
            // The state carries the duration read before start, and startPlayback gets the same
            // generation that was checked above.
            call.applyPlaybackSpeed(player)
            call.setPlaybackState(VoicePlaybackState(conversationId, ErrorReason.Playing, durationMs = duration))
            call.startPlayback(generation, conversationId, player)
        }
        if (!started) {
            call.onPlaybackEnded(generation, conversationId, player, ErrorReason.Error)
        }
    }
}
