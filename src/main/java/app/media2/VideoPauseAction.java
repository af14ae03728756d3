/*
 * Toggles playback of the VideoView held by holder. It does nothing when no view is attached,
 * pauses when playing or loading is true, and otherwise starts playback. The pause path clears
 * playing and loading, pauses the view and turns keep-screen-on off. The play path clears ended,
 * sets playing and claims playback through MediaComposables, then calls
 * AccountScreens.startPlayback if not buffering. Once ready, it stores
 * MediaComposables.startPlayback's result in loading and resets playing when that result is false.
 */
package app.media2;

import android.widget.VideoView;
import kotlin.jvm.functions.Function0;
import androidx.compose.runtime.MutableState;
import kotlin.Unit;

public final class VideoPauseAction implements Function0 {
    public final String sourceUrl;
    public final MutableState playing;
    public final VideoViewHolder holder;
    public final CallbackHolder callback;
    public final MutableState ready;
    public final MutableState buffering;
    public final boolean autoPlay;
    public final MutableState ended;
    public final MutableState loading;

    @Override
    public final Object invoke() {
        Object object;
        VideoView videoView;
        boolean bl;
        Unit unit;
        block12: {
            unit = Unit.INSTANCE;
            videoView = this.holder.videoView;
            if (videoView == null) {
                object = unit;
                return object;
            }
            bl = (Boolean)this.playing.getValue();
            // bl3 is true when playing or loading is set, so playing false with loading true still
            // takes the pause path.
            boolean bl2 = true;
            boolean bl3 = bl2;
            if (!bl) {
                bl3 = bl2;
                if (!(Boolean)this.loading.getValue()) {
                    bl3 = false;
                }
            }
            if (!bl3) break block12;
            this.playing.setValue(false);
            AccountScreens.setEnabledState(this.loading, false);
            try {
                videoView.pause();
                videoView.setKeepScreenOn(false);
            }
            catch (Throwable throwable) {
                // Failures from pause or setKeepScreenOn are caught here and handed to ja.b_2.m.
                // Both states were already set to false before the call.
                ja.b_2.m(throwable);
            }
            object = unit;
            return object;
        }
        this.ended.setValue(false);
        this.playing.setValue(true);
        MediaComposables.INSTANCE.claimPlayback(videoView, this.callback);
        object = unit;
        if (!(Boolean)this.buffering.getValue()) {
            AccountScreens.startPlayback(this.buffering, this.ready, this.ended, this.sourceUrl, this.playing, videoView);
        }
        object = unit;
        // If ready is false, the method stops here and leaves playing true.
        if (!(Boolean)this.ready.getValue()) return object;
        this.loading.setValue(MediaComposables.INSTANCE.startPlayback(videoView, this.callback));
        object = unit;
        if ((Boolean)this.loading.getValue()) return object;
        this.playing.setValue(false);
        return unit;
    }

    public VideoPauseAction(VideoViewHolder videoViewHolder, MutableState mutableState, MutableState mutableState2, boolean bl, CallbackHolder callbackHolder, MutableState mutableState3, MutableState mutableState4, MutableState mutableState5, String string2) {
        this.holder = videoViewHolder;
        this.playing = mutableState;
        this.loading = mutableState2;
        this.autoPlay = bl;
        this.callback = callbackHolder;
        this.ended = mutableState3;
        this.buffering = mutableState4;
        this.ready = mutableState5;
        this.sourceUrl = string2;
    }
}
