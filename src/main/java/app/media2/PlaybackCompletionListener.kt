/*
 * Reports a finished MediaPlayer track to the owning view model as a normal completion, passing
 * the track id, source id and player.
 */
package app.media2

import android.media.MediaPlayer

class PlaybackCompletionListener(val owner: ChatViewModel, val trackId: Long, val sourceId: String) : MediaPlayer.OnCompletionListener {
    override fun onCompletion(mp: MediaPlayer) {
        owner.onPlaybackEnded(trackId, sourceId, mp, ErrorReason.Completed)
    }
}
