/*
 * Handles a playback error by releasing the VideoView from the shared playback slot and resetting
 * the UI states. Loading and playing are set to false, visible and ready go through AccountScreens
 * helpers with false, and error is set to true.
 */
package app.media2;

import android.media.MediaPlayer;
import android.view.View;
import android.widget.VideoView;
import kotlin.ResultKt;
import androidx.compose.runtime.MutableState;

public final class VideoErrorListener implements MediaPlayer.OnErrorListener {
    public final VideoView videoView;
    public final MutableState loading;
    public final MutableState playing;
    public final MutableState visible;
    public final MutableState ready;
    public final MutableState error;

    public VideoErrorListener(VideoView videoView, MutableState loading, MutableState playing, MutableState visible, MutableState ready, MutableState error) {
        this.videoView = videoView;
        this.loading = loading;
        this.playing = playing;
        this.visible = visible;
        this.ready = ready;
        this.error = error;
    }

    @Override
    public final boolean onError(MediaPlayer player, int what, int extra) {
        View view = videoView;
        // A failure in setKeepScreenOn is caught and wrapped, so the release and the state resets
        // below still run.
        try {
            videoView.setKeepScreenOn(false);
        } catch (Throwable e) {
            ResultKt.createFailure(e);
        }
        MediaComposables.INSTANCE.getPlaybackSlot().release(videoView);
        Boolean falseValue = Boolean.FALSE;
        loading.setValue(falseValue);
        playing.setValue(falseValue);
        AccountScreens.setFlag(visible, false);
        AccountScreens.setEnabledState(ready, false);
        Boolean trueValue = Boolean.TRUE;
        error.setValue(trueValue);
        // Returning true marks the error as handled, so MediaPlayer does not go on to call the
        // completion listener.
        return true;
    }
}
