/*
 * Runs when the MediaPlayer finishes preparing. It turns off looping, marks the video ready and
 * not playing, and tries to start playback if auto-play is requested. The start result is stored
 * into the visible state through AccountScreens.setFlag, and if that state then reads false,
 * auto-play is switched off, so a later prepare does not try again.
 */
package app.media2;

import android.media.MediaPlayer;
import android.widget.VideoView;
import androidx.compose.runtime.MutableState;

public final class VideoPreparedListener implements MediaPlayer.OnPreparedListener {
    public final MutableState $autoPlay;
    public final MutableState $isPlaying;
    public final MutableState $isReady;
    public final VideoView $this_suspendCancellable;
    public final CallbackHolder $videoView;
    public final MutableState $visible;

    /**
     * The argument order is view, holder, ready, playing, auto-play, visible; the four states
     * share one type, so a swap still compiles.
     */
    public VideoPreparedListener(VideoView videoView, CallbackHolder callbackHolder, MutableState mutableState, MutableState mutableState2, MutableState mutableState3, MutableState mutableState4) {
        this.$this_suspendCancellable = videoView;
        this.$videoView = callbackHolder;
        this.$isReady = mutableState;
        this.$isPlaying = mutableState2;
        this.$autoPlay = mutableState3;
        this.$visible = mutableState4;
    }

    @Override // android.media.MediaPlayer.OnPreparedListener
    public final void onPrepared(MediaPlayer mediaPlayer) {
        mediaPlayer.setLooping(false);
        // Both flags are written before any start attempt, so the playing state is false until a
        // start is made.
        this.$isReady.setValue(Boolean.TRUE);
        this.$isPlaying.setValue(Boolean.FALSE);
        MutableState mutableState = this.$autoPlay;
        // The stored value is unboxed, so $autoPlay must hold a non-null Boolean.
        if ((Boolean) mutableState.getValue()) {
            boolean started = MediaComposables.INSTANCE.startPlayback(this.$this_suspendCancellable, this.$videoView);
            MutableState mutableState2 = this.$visible;
            AccountScreens.setFlag(mutableState2, started);
            // This re-reads $visible rather than using started, so it follows whatever setFlag
            // actually stored.
            if (!(Boolean) mutableState2.getValue()) {
                mutableState.setValue(Boolean.FALSE);
            }
        }
    }
}
