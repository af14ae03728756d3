/*
 * Stores a snapshot of call-control arguments and, on every invoke with a composer, replays them
 * into CallIconButton.InputBar unchanged and in constructor order. The second invoke argument is
 * not read.
 */
package app.media2;

/**
 * Carries the full call-control state into CallIconButton.InputBar. This covers the host, video,
 * mute, speaker, camera, sharing and ringing flags, the start time, the mode, and one callback per
 * control. The flags constructor argument is not stored.
 */
public final class CallScreenFunction implements kotlin.jvm.functions.Function2 {
    /**
     * Despite its name, this field holds the TextFieldValue that is passed as InputBar's first
     * argument; callback is passed as the second.
     */
    public final androidx.compose.ui.text.input.TextFieldValue viewModel;
    public final kotlin.jvm.functions.Function1 callback;
    public final boolean isHost;
    public final boolean isVideo;
    public final boolean isMuted;
    public final PlayerHandle layout;
    /**
     * Forwarded as a raw long with no conversion or check.
     */
    public final long startTime;
    public final boolean isSpeaker;
    public final boolean isCamera;
    public final boolean isSharing;
    public final boolean isRinging;
    /**
     * Passed through as given; no range is enforced here.
     */
    public final int mode;
    public final kotlin.jvm.functions.Function0 onAccept;
    public final kotlin.jvm.functions.Function0 onDecline;
    public final kotlin.jvm.functions.Function0 onHangup;
    public final kotlin.jvm.functions.Function0 onMute;
    public final kotlin.jvm.functions.Function0 onSpeaker;
    public final kotlin.jvm.functions.Function0 onCamera;
    public final kotlin.jvm.functions.Function0 onShare;
    public final kotlin.jvm.functions.Function0 onFlip;

    /**
     * Every value is stored by reference. The callbacks are never run here, only handed to
     * InputBar each time the bar is drawn.
     */
    public CallScreenFunction(androidx.compose.ui.text.input.TextFieldValue viewModel, kotlin.jvm.functions.Function1 callback, boolean isHost, boolean isVideo, boolean isMuted, PlayerHandle layout, long startTime, boolean isSpeaker, boolean isCamera, boolean isSharing, boolean isRinging, int mode, kotlin.jvm.functions.Function0 onAccept, kotlin.jvm.functions.Function0 onDecline, kotlin.jvm.functions.Function0 onHangup, kotlin.jvm.functions.Function0 onMute, kotlin.jvm.functions.Function0 onSpeaker, kotlin.jvm.functions.Function0 onCamera, kotlin.jvm.functions.Function0 onShare, kotlin.jvm.functions.Function0 onFlip, int flags) {
        this.viewModel = viewModel;
        this.callback = callback;
        this.isHost = isHost;
        this.isVideo = isVideo;
        this.isMuted = isMuted;
        this.layout = layout;
        this.startTime = startTime;
        this.isSpeaker = isSpeaker;
        this.isCamera = isCamera;
        this.isSharing = isSharing;
        this.isRinging = isRinging;
        this.mode = mode;
        this.onAccept = onAccept;
        this.onDecline = onDecline;
        this.onHangup = onHangup;
        this.onMute = onMute;
        this.onSpeaker = onSpeaker;
        this.onCamera = onCamera;
        this.onShare = onShare;
        this.onFlip = onFlip;
    }

    @Override
    public final Object invoke(Object p0, Object p1) {
        // The first argument must be a u2.q_2, or the cast throws ClassCastException.
        u2.q_2 composer = (u2.q_2) p0;
        int changed = u2.x_2.w(1);
        // Field order matches the constructor. The value from u2.x_2.w(1) and the two trailing
        // zeros are fixed extra arguments, not caller flags.
        CallIconButton.INSTANCE.InputBar(this.viewModel, this.callback, this.isHost, this.isVideo, this.isMuted, this.layout, this.startTime, this.isSpeaker, this.isCamera, this.isSharing, this.isRinging, this.mode, this.onAccept, this.onDecline, this.onHangup, this.onMute, this.onSpeaker, this.onCamera, this.onShare, this.onFlip, composer, changed, 0, 0);
        return kotlin.Unit.INSTANCE;
    }
}
