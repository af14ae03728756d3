/*
 * On ON_STOP, stops the VideoView currently held by the holder through AccountScreens.stopVideo,
 * passing along the loading, playing, visible and progress states. Other events are ignored.
 */
package app.media2;

import android.widget.VideoView;
import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.LifecycleEventObserver;
import androidx.lifecycle.LifecycleOwner;
import androidx.compose.runtime.MutableState;

public final class VideoStopObserver implements LifecycleEventObserver {
    public final VideoViewHolder holder;
    public final MutableState loading;
    public final MutableState playing;
    public final MutableState visible;
    public final MutableState progress;

    public VideoStopObserver(VideoViewHolder holder, MutableState loading, MutableState playing, MutableState visible, MutableState progress) {
        this.holder = holder;
        this.loading = loading;
        this.playing = playing;
        this.visible = visible;
        this.progress = progress;
    }

    @Override
    public final void onStateChanged(LifecycleOwner source, Lifecycle.Event event) {
        if (event == Lifecycle.Event.ON_STOP) {
            // The view is read from the holder when the event fires, not at construction, and a
            // null view skips the stop.
            VideoView videoView = this.holder.videoView;
            if (videoView != null) {
                AccountScreens.stopVideo(videoView, loading, playing, visible, progress);
            }
        }
    }
}
