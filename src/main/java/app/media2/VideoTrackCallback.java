/*
 * Replays CallVideoViewKt.LocalVideoView with the captured values each time the composer calls it,
 * and passes the captured mask with its low bit set.
 */
package app.media2;

import androidx.compose.runtime.RecomposeScopeImplKt;
import androidx.compose.runtime.Composer;
import androidx.compose.ui.Modifier;
import kotlin.Unit;
import kotlin.jvm.functions.Function2;
import org.webrtc.EglBase;
import org.webrtc.VideoTrack;

public final class VideoTrackCallback implements Function2 {
    public final int $$changed;
    public final boolean $enabled;
    public final EglBase.Context $eglContext;
    public final boolean $hasAudio;
    public final boolean $mirror;
    public final Function2 $onStart;
    public final Function2 $onStop;
    public final Modifier $renderer;
    public final VideoTrack $videoTrack;

    /**
     * Parameters are stored in call order, so they match the LocalVideoView arguments one to one.
     * The two booleans after the EGL context, and the two Function2 callbacks, can be swapped
     * without a type error.
     */
    public VideoTrackCallback(boolean z, VideoTrack videoTrack, EglBase.Context context, boolean z2, boolean z3, Function2 function2, Function2 function22, Modifier modifier, int i) {
        this.$hasAudio = z;
        this.$videoTrack = videoTrack;
        this.$eglContext = context;
        this.$mirror = z2;
        this.$enabled = z3;
        this.$onStart = function2;
        this.$onStop = function22;
        this.$renderer = modifier;
        this.$$changed = i;
    }

    @Override
    public Object invoke(Object obj, Object obj2) {
        ((Number) obj2).intValue();
        // The incoming int is discarded, and a captured mask of 8 is forwarded as 9.
        CallVideoViewKt.LocalVideoView(this.$hasAudio, this.$videoTrack, this.$eglContext, this.$mirror, this.$enabled, this.$onStart, this.$onStop, this.$renderer, (Composer) obj, RecomposeScopeImplKt.updateChangedFlags(this.$$changed | 1));
        return Unit.INSTANCE;
    }
}
