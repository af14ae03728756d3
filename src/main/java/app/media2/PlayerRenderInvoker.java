/*
 * Captures the full argument list of CallVideoPipLayout so that a composition can replay the call
 * later as a two-argument function. This covers both video tracks, the EGL context, geometry and
 * position, flags, scales and callbacks. invoke casts the first argument to q_2, requires the
 * second to be a non-null Number that it discards, and passes x_2.w(1) and a trailing 0 after it.
 */
package app.media2;

import kotlin.jvm.functions.Function0;
import kotlin.jvm.functions.Function2;
import kotlin.jvm.functions.Function3;
import org.webrtc.EglBase;
import org.webrtc.VideoTrack;
import u2.q_2;
import u2.x_2;
import kotlin.Unit;

/**
 * Holds every argument of CallVideoViewKt.CallVideoPipLayout for replay with a q_2.
 */
public final class PlayerRenderInvoker implements Function2 {
    public final Function3 labels;
    public final float scaleX;
    public final CallVideoPipPosition pipPosition;
    public final VideoTrack remoteTrack;
    public final Function0 onClose;
    public final boolean pipEnabled;
    public final boolean pinned;
    public final boolean hidden;
    public final EglBase.Context eglContext;
    public final CallVideoPipGeometry geometry;
    public final Function2 overlay;
    public final Function2 content;
    public final boolean speaking;
    public final float scaleY;
    public final Function0 onTap;
    public final boolean showControls;
    public final CallVideoRenderSpec renderSpec;
    public final boolean mirrored;
    public final VideoTrack localTrack;
    public final String label;

    @Override
    public final Object invoke(Object object, Object object2) {
        q_2 composer = (q_2)object;
        ((Number)object2).intValue();
        int n2 = x_2.w(1);
        // Fields are passed in constructor order, not declaration order. Swapping fields of the
        // same type, such as scaleX and scaleY or the two tracks, would still compile but would
        // pass them to the wrong positions.
        CallVideoViewKt.CallVideoPipLayout(this.pipEnabled, this.renderSpec, this.geometry, this.pipPosition, this.eglContext, this.localTrack, this.remoteTrack, this.label, this.mirrored, this.speaking, this.pinned, this.hidden, this.scaleX, this.scaleY, this.showControls, this.onTap, this.labels, this.onClose, this.content, this.overlay, composer, n2, 0);
        return Unit.INSTANCE;
    }

    /**
     * The first VideoTrack becomes localTrack and the second becomes remoteTrack. The four
     * booleans after the label become mirrored, speaking, pinned and hidden, in that order.
     */
    public PlayerRenderInvoker(boolean bl, CallVideoRenderSpec callVideoRenderSpec, CallVideoPipGeometry callVideoPipGeometry, CallVideoPipPosition callVideoPipPosition, EglBase.Context context, VideoTrack videoTrack, VideoTrack videoTrack2, String string2, boolean bl2, boolean bl3, boolean bl4, boolean bl5, float f, float f2, boolean bl6, Function0 function0, Function3 labels, Function0 function02, Function2 function2, Function2 function22, int n2) {
        this.pipEnabled = bl;
        this.renderSpec = callVideoRenderSpec;
        this.geometry = callVideoPipGeometry;
        this.pipPosition = callVideoPipPosition;
        this.eglContext = context;
        this.localTrack = videoTrack;
        this.remoteTrack = videoTrack2;
        this.label = string2;
        this.mirrored = bl2;
        this.speaking = bl3;
        this.pinned = bl4;
        this.hidden = bl5;
        this.scaleX = f;
        this.scaleY = f2;
        this.showControls = bl6;
        this.onTap = function0;
        this.labels = labels;
        this.onClose = function02;
        this.content = function2;
        this.overlay = function22;
    }
}
