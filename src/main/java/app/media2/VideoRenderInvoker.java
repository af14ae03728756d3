/*
 * Captures every argument of CallVideoContent so that a composition can replay it later as a
 * two-argument function. This covers both tracks, the EGL context, flags, scales, UI state,
 * callbacks and modifier. invoke casts the first argument to q_2, requires the second to be a
 * non-null Number that it ignores, and passes x_2.w(1), x_2.w(flags) and 0 after it.
 */
package app.media2;

import androidx.compose.ui.Modifier;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.functions.Function2;
import kotlin.jvm.functions.Function3;
import org.webrtc.EglBase;
import org.webrtc.VideoTrack;
import u2.q_2;
import u2.x_2;
import kotlin.Unit;

/**
 * Holds the arguments of CallVideoViewKt.CallVideoContent and replays them when invoked with a
 * q_2.
 */
public final class VideoRenderInvoker implements Function2 {
    public final String label;
    public final Function0 onTap;
    public final EglBase.Context eglContext;
    public final float scaleX;
    public final Modifier modifier;
    public final boolean showControls;
    public final Function3 labels;
    public final Function0 onClose;
    public final boolean pinned;
    public final boolean hidden;
    public final VideoTrack remoteTrack;
    public final VideoTrack localTrack;
    public final float scaleY;
    public final CallVideoUiState uiState;
    public final Function2 overlay;
    public final boolean speaking;
    public final Function2 content;
    public final boolean highlighted;
    public final boolean mirrored;
    /**
     * A second set of changed bits, which goes through x_2.w without having its lowest bit set.
     */
    public final int flags;

    @Override
    public final Object invoke(Object object, Object object2) {
        q_2 composer = (q_2)object;
        ((Number)object2).intValue();
        int n2 = x_2.w(1);
        int n3 = this.flags;
        // Arguments follow constructor order, not field order. Many neighbours share a type: two
        // tracks, five booleans, two floats, two Function0 and two Function2. A swap among these
        // would compile and silently move values to the wrong parameters.
        CallVideoViewKt.CallVideoContent(this.eglContext, this.localTrack, this.remoteTrack, this.label, this.mirrored, this.speaking, this.pinned, this.hidden, this.highlighted, this.scaleX, this.scaleY, this.uiState, this.onTap, this.labels, this.onClose, this.content, this.overlay, this.modifier, this.showControls, composer, n2, x_2.w(n3), 0);
        return Unit.INSTANCE;
    }

    /**
     * bl to bl5 become mirrored, speaking, pinned, hidden and highlighted in that order, and n3
     * becomes flags.
     */
    public VideoRenderInvoker(EglBase.Context context, VideoTrack videoTrack, VideoTrack videoTrack2, String string2, boolean bl, boolean bl2, boolean bl3, boolean bl4, boolean bl5, float f, float f2, CallVideoUiState callVideoUiState, Function0 function0, Function3 labels, Function0 function02, Function2 function2, Function2 function22, Modifier modifier, boolean bl6, int n2, int n3) {
        this.eglContext = context;
        this.localTrack = videoTrack;
        this.remoteTrack = videoTrack2;
        this.label = string2;
        this.mirrored = bl;
        this.speaking = bl2;
        this.pinned = bl3;
        this.hidden = bl4;
        this.highlighted = bl5;
        this.scaleX = f;
        this.scaleY = f2;
        this.uiState = callVideoUiState;
        this.onTap = function0;
        this.labels = labels;
        this.onClose = function02;
        this.content = function2;
        this.overlay = function22;
        this.modifier = modifier;
        this.showControls = bl6;
        this.flags = n3;
    }
}
