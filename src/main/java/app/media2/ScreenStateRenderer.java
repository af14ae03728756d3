/*
 * Composable lambda for a call-screen section. It draws an optional banner button, then the call
 * controls, then an optional secondary button. The banner appears only when both inCall and
 * showBanner are true, with a VideoEnhancementLabel built from mode as its content. The secondary
 * button appears when onSecondary is non-null, with content built from alternate. Each optional
 * part calls composer.b0 with its own constant in both branches and closes with p(false).
 */
package app.media2;

import app.actions.ButtonContentLambda;

import c3.o_2;

import kotlin.jvm.functions.Function0;
import kotlin.jvm.functions.Function2;

import r2.Button;

import u2.q_2;

import kotlin.Unit;

public final class ScreenStateRenderer implements Function2 {
    public final boolean inCall;
    public final boolean showBanner;
    public final Function0 onBannerClick;
    public final boolean muted;
    public final boolean videoOn;
    public final boolean speakerOn;
    public final Function0 onMute;
    public final Function0 onVideo;
    public final Function0 onSpeaker;
    public final Function0 onSecondary;
    public final int mode;
    public final boolean alternate;

    public ScreenStateRenderer(boolean z, boolean z2, Function0 function0, boolean z3, boolean z4, boolean z5, Function0 function02, Function0 function03, Function0 function04, Function0 function05, int i, boolean z6) {
        this.inCall = z;
        this.showBanner = z2;
        this.onBannerClick = function0;
        this.muted = z3;
        this.videoOn = z4;
        this.speakerOn = z5;
        this.onMute = function02;
        this.onVideo = function03;
        this.onSpeaker = function04;
        this.onSecondary = function05;
        this.mode = i;
        this.alternate = z6;
    }

    @Override
    public final Object invoke(Object obj, Object obj2) {
        q_2 composer = (q_2) obj;
        int intValue = ((Integer) obj2).intValue();
        // Same bit test as the other lambdas: intValue 2 gives S(0, false), and when S returns
        // false V is called and nothing here is drawn.
        if (composer.S(intValue & 1, (intValue & 3) != 2)) {
            boolean inCall = this.inCall;
            // For example, inCall true with showBanner false takes the empty branch, and the
            // controls below are still drawn.
            if (inCall && this.showBanner) {
                composer.b0(-960946474);
                Button.render(this.onBannerClick, null, false, null, null, null, o_2.d(1964947475, new VideoEnhancementLabel(this.mode), composer), composer, 805306368, 510);
                composer.p(false);
            } else {
                // The empty branch still calls b0 and p(false), just as the banner branch does.
                composer.b0(275763847);
                composer.p(false);
            }
            // The controls are drawn whenever S passes, between the two optional buttons, with
            // inCall forwarded and 0 as the last argument.
            CallScreenKt.CallControls(inCall, this.muted, this.videoOn, this.speakerOn, this.onMute, this.onVideo, this.onSpeaker, composer, 0);
            Function0 function0 = this.onSecondary;
            // A null onSecondary skips the button; the empty branch keeps the same b0 and p(false)
            // calls.
            if (function0 != null) {
                composer.b0(276116875);
                Button.render(function0, null, false, null, null, null, o_2.d(1678670922, new ButtonContentLambda(2, this.alternate), composer), composer, 805306368, 510);
                composer.p(false);
            } else {
                composer.b0(276328295);
                composer.p(false);
            }
        } else {
            composer.V();
        }
        return Unit.INSTANCE;
    }
}
