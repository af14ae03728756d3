/*
 * Reports a MediaPlayer error to the view model as an ended playback, with reason Error.
 */
package app.media2

import android.media.MediaPlayer

class PlayerErrorListener(
    val viewModel: ChatViewModel,
    val conversationIdHash: Long,
    val conversationId: String,
) : MediaPlayer.OnErrorListener {
    public override fun onError(mp: MediaPlayer, what: Int, extra: Int): Boolean {
        this.viewModel.onPlaybackEnded(conversationIdHash = this.conversationIdHash,
            conversationId = this.conversationId,
            player = mp,
            reason = ErrorReason.Error)
        // Returning true marks the error as handled, so MediaPlayer does not go on to call its
        // completion listener.
        return true
    }

}
