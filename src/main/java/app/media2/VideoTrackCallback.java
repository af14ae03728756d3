package app.media2;

import androidx.compose.runtime.RecomposeScopeImplKt;
import androidx.compose.runtime.Composer;
import app.core.VoidResult;
import app.functions.Callback2;
import app.ui.UiModifier;
import org.webrtc.EglBase;
import org.webrtc.VideoTrack;

/**
 * Holds the arguments of one LocalVideoView call, so the composer can run it again later with
 * exactly the same values.
 */
public final class VideoTrackCallback implements Callback2 {
    public final int $$changed;
    public final boolean $enabled;
    public final EglBase.Context $eglContext;
    public final boolean $hasAudio;
    public final boolean $mirror;
    public final Callback2 $onStart;
    public final Callback2 $onStop;
    public final UiModifier $renderer;
    public final VideoTrack $videoTrack;

    public VideoTrackCallback(boolean z, VideoTrack videoTrack, EglBase.Context context, boolean z2, boolean z3, Callback2 function2, Callback2 function22, UiModifier modifier, int i) {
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

    @Override // app.functions.Callback2
    public Object invoke(Object obj, Object obj2) {
        ((Number) obj2).intValue();
        // The second argument is only unboxed and is never passed on. The stored changed mask goes
        // out with its low bit forced on by "| 1".
        CallVideoViewKt.LocalVideoView(this.$hasAudio, this.$videoTrack, this.$eglContext, this.$mirror, this.$enabled, this.$onStart, this.$onStop, this.$renderer, (Composer) obj, RecomposeScopeImplKt.updateChangedFlags(this.$$changed | 1));
        return VoidResult.INSTANCE;
    }
}
