/*
 * Wraps a deferred call to AttachmentMenuKt.MessageStatusRow as a two-argument function. The
 * constructor captures the view state, flags and action callback, and each invoke replays them
 * with the composer taken from the first argument. The second argument must be an Integer, or the
 * cast throws ClassCastException; its value is unboxed and then ignored.
 */
package app.media2;

import app.chat2.Message;
import kotlin.Unit;
import kotlin.jvm.functions.Function2;

public final class CallControlsContent implements Function2 {
    public final Message viewState;
    public final boolean isEnabled;
    public final PendingState onAction;
    public final boolean isMuted;
    public final boolean isVideo;
    public final int changedFlags;
    public final int defaultFlags;

    public CallControlsContent(
            final Message viewState,
            final boolean isEnabled,
            final PendingState onAction,
            final boolean isMuted,
            final boolean isVideo,
            final int changedFlags,
            final int defaultFlags) {
        this.viewState = viewState;
        this.isEnabled = isEnabled;
        this.onAction = onAction;
        this.isMuted = isMuted;
        this.isVideo = isVideo;
        this.changedFlags = changedFlags;
        this.defaultFlags = defaultFlags;
    }

    @Override
    public final Object invoke(Object o, Object obj) {
        ((Integer) obj).intValue();
        // changedFlags has its low bit forced on before u2.x_2.w sees it, so 4 becomes 5 and 0
        // becomes 1, while defaultFlags passes through unchanged.
        AttachmentMenuKt.MessageStatusRow(
                viewState,
                isEnabled,
                onAction,
                isMuted,
                isVideo,
                (u2.q_2) o,
                u2.x_2.w(this.changedFlags | 1),
                this.defaultFlags);
        return Unit.INSTANCE;
    }
}
