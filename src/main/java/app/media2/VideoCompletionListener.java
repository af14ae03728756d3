/*
 * A completion listener that runs when playback reaches the end. It hands the VideoView and its
 * loading, playing, visible and progress states to AccountScreens.stopVideo, the same call
 * VideoStopObserver makes on ON_STOP.
 */
package app.media2;

import android.media.MediaPlayer;
import android.widget.VideoView;
import androidx.compose.runtime.MutableState;

public final class VideoCompletionListener implements MediaPlayer.OnCompletionListener {
    public final VideoView videoView;
    public final MutableState loading;
    public final MutableState playing;
    public final MutableState visible;
    public final MutableState progress;

    public VideoCompletionListener(VideoView videoView, MutableState loading, MutableState playing, MutableState visible, MutableState progress) {
        this.videoView = videoView;
        this.loading = loading;
        this.playing = playing;
        this.visible = visible;
        this.progress = progress;
    }

    @Override
    public final void onCompletion(MediaPlayer player) {
        MutableState visible = this.visible;
        MutableState progress = this.progress;
        // stopVideo receives the VideoView captured at construction, not the MediaPlayer that
        // completed.
        AccountScreens.stopVideo(videoView, loading, playing, visible, progress);
    }
}
