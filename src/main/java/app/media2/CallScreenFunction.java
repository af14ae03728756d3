package app.media2;

/**
 * Carries the full call-control state into AttachmentMenuKt.InputBar. This covers the host, video,
 * mute, speaker, camera, sharing and ringing flags, the start time, the mode, and one callback per
 * control. The flags constructor argument is not stored.
 */
public final class CallScreenFunction implements md.e_2 {
    public final v4.w_2 viewModel;
    public final md.c_2 callback;
    public final boolean isHost;
    public final boolean isVideo;
    public final boolean isMuted;
    public final PlayerHandle layout;
    public final long startTime;
    public final boolean isSpeaker;
    public final boolean isCamera;
    public final boolean isSharing;
    public final boolean isRinging;
    public final int mode;
    public final md.a_2 onAccept;
    public final md.a_2 onDecline;
    public final md.a_2 onHangup;
    public final md.a_2 onMute;
    public final md.a_2 onSpeaker;
    public final md.a_2 onCamera;
    public final md.a_2 onShare;
    public final md.a_2 onFlip;

    public CallScreenFunction(v4.w_2 viewModel, md.c_2 callback, boolean isHost, boolean isVideo, boolean isMuted, PlayerHandle layout, long startTime, boolean isSpeaker, boolean isCamera, boolean isSharing, boolean isRinging, int mode, md.a_2 onAccept, md.a_2 onDecline, md.a_2 onHangup, md.a_2 onMute, md.a_2 onSpeaker, md.a_2 onCamera, md.a_2 onShare, md.a_2 onFlip, int flags) {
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
        u2.q_2 composer = (u2.q_2) p0;
        int changed = u2.x_2.w(1);
        // Argument order must match InputBar exactly. Neighbouring parameters share types, so
        // swapped booleans or callbacks would still compile.
        AttachmentMenuKt.InputBar(this.viewModel, this.callback, this.isHost, this.isVideo, this.isMuted, this.layout, this.startTime, this.isSpeaker, this.isCamera, this.isSharing, this.isRinging, this.mode, this.onAccept, this.onDecline, this.onHangup, this.onMute, this.onSpeaker, this.onCamera, this.onShare, this.onFlip, composer, changed);
        return yc.a0_2.a;
    }
}
