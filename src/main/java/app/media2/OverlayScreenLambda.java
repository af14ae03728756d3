/*
 * Holds a Modifier and twelve Function0 callbacks and replays them into
 * AttachmentMenuKt.attachmentSheet when invoked with a composer and an Integer. The callbacks are
 * passed in constructor order, not in field declaration order.
 */
package app.media2;

import kotlin.Unit;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.functions.Function2;

public final class OverlayScreenLambda implements Function2 {
    public final Function0 onRetry;
    public final Function0 onClose;
    public final Function0 onVideo;
    public final androidx.compose.ui.Modifier state;
    public final Function0 onTransfer;
    public final Function0 onAccept;
    public final Function0 onHold;
    public final Function0 onSpeaker;
    public final Function0 onEndCall;
    public final Function0 onSwitchCamera;
    public final Function0 onMute;
    public final Function0 onDecline;
    public final Function0 onBack;

    /**
     * Parameters follow the order attachmentSheet expects, from onMute through onClose. Keeping
     * the two lists aligned matters: every callback has the same Function0 type, so a swap would
     * compile without error.
     */
    public OverlayScreenLambda(
            final androidx.compose.ui.Modifier state,
            final Function0 onMute,
            final Function0 onVideo,
            final Function0 onSwitchCamera,
            final Function0 onEndCall,
            final Function0 onAccept,
            final Function0 onDecline,
            final Function0 onSpeaker,
            final Function0 onHold,
            final Function0 onTransfer,
            final Function0 onRetry,
            final Function0 onBack,
            final Function0 onClose,
            final int n) {
        this.state = state;
        this.onMute = onMute;
        this.onVideo = onVideo;
        this.onSwitchCamera = onSwitchCamera;
        this.onEndCall = onEndCall;
        this.onAccept = onAccept;
        this.onDecline = onDecline;
        this.onSpeaker = onSpeaker;
        this.onHold = onHold;
        this.onTransfer = onTransfer;
        this.onRetry = onRetry;
        this.onBack = onBack;
        this.onClose = onClose;
    }

    @Override
    public final Object invoke(Object o, Object obj) {
        ((Integer) obj).intValue();
        // The flags are the fixed 905969665 passed through u2.x_2.w, and the trailing 0 is a
        // separate int argument. Neither depends on captured state or on the Integer argument,
        // which is unboxed and ignored.
        AttachmentMenuKt.attachmentSheet(this.state, this.onMute, this.onVideo, this.onSwitchCamera, this.onEndCall, this.onAccept, this.onDecline, this.onSpeaker, this.onHold, this.onTransfer, this.onRetry, this.onBack, this.onClose, (u2.q_2) o, u2.x_2.w(905969665), 0);
        return Unit.INSTANCE;
    }
}
