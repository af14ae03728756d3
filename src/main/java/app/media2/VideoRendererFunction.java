/*
 * Deferred draw call for the call video feed. Given a composer, it passes the host flag, render
 * spec, EGL context, both WebRTC tracks, call id, mute flag and the two callbacks to
 * CallVideoViewKt.CallVideoFeed, then returns Unit.
 */
package app.media2;

import org.webrtc.EglBase;
import org.webrtc.VideoTrack;

public final class VideoRendererFunction implements kotlin.jvm.functions.Function2 {
    public final int variant;
    public final boolean isHost;
    public final CallVideoRenderSpec callStage;
    public final EglBase.Context eglContext;
    public final VideoTrack localTrack;
    public final VideoTrack remoteTrack;
    public final String callId;
    public final boolean muted;
    public final kotlin.jvm.functions.Function2 onStart;
    public final kotlin.jvm.functions.Function2 onEnd;

    /**
     * Tracks and the EGL context are held by reference and handed on; nothing here starts or
     * releases them.
     */
    public VideoRendererFunction(boolean isHost, CallVideoRenderSpec callStage, EglBase.Context eglContext, VideoTrack localTrack, VideoTrack remoteTrack, String callId, boolean muted, kotlin.jvm.functions.Function2 onStart, kotlin.jvm.functions.Function2 onEnd, int flags, int variant) {
        this.variant = variant;
        this.isHost = isHost;
        this.callStage = callStage;
        this.eglContext = eglContext;
        this.localTrack = localTrack;
        this.remoteTrack = remoteTrack;
        this.callId = callId;
        this.muted = muted;
        this.onStart = onStart;
        this.onEnd = onEnd;
    }

    @Override
    public final Object invoke(Object p0, Object p1) {
        // Both branches make the same call with the same arguments, so the variant has no effect
        // on what is drawn.
        switch (this.variant) {
            case 0: {
                u2.q_2 composer = (u2.q_2) p0;
                int changed = u2.x_2.w(1);
                CallVideoViewKt.CallVideoFeed(this.isHost, this.callStage, this.eglContext, this.localTrack, this.remoteTrack, this.callId, this.muted, this.onStart, this.onEnd, composer, changed);
                break;
            }
            default: {
                u2.q_2 composer = (u2.q_2) p0;
                int changed = u2.x_2.w(1);
                CallVideoViewKt.CallVideoFeed(this.isHost, this.callStage, this.eglContext, this.localTrack, this.remoteTrack, this.callId, this.muted, this.onStart, this.onEnd, composer, changed);
                break;
            }
        }
        return kotlin.Unit.INSTANCE;
    }
}
