/*
 * Deferred draw call for the remote video. Given a composer, it forwards the stored track, EGL
 * context, layout values, callbacks and modifier to CallVideoViewKt.RemoteVideoView and returns
 * Unit.
 */
package app.media2;

import org.webrtc.EglBase;
import org.webrtc.VideoTrack;

public final class VideoScreenFunction implements kotlin.jvm.functions.Function2 {
    public final boolean isHost;
    public final VideoTrack remoteTrack;
    public final EglBase.Context eglContext;
    public final boolean mirrored;
    public final boolean compact;
    /**
     * Forwarded as given; no range is checked here.
     */
    public final int layoutMode;
    public final kotlin.jvm.functions.Function2 onStart;
    public final kotlin.jvm.functions.Function2 onEnd;
    public final androidx.compose.ui.Modifier spec;
    public final int flags;

    public VideoScreenFunction(boolean isHost, VideoTrack remoteTrack, EglBase.Context eglContext, boolean mirrored, boolean compact, int layoutMode, kotlin.jvm.functions.Function2 onStart, kotlin.jvm.functions.Function2 onEnd, androidx.compose.ui.Modifier spec, int flags) {
        this.isHost = isHost;
        this.remoteTrack = remoteTrack;
        this.eglContext = eglContext;
        this.mirrored = mirrored;
        this.compact = compact;
        this.layoutMode = layoutMode;
        this.onStart = onStart;
        this.onEnd = onEnd;
        this.spec = spec;
        this.flags = flags;
    }

    @Override
    public final Object invoke(Object p0, Object p1) {
        u2.q_2 composer = (u2.q_2) p0;
        // Unlike the classes above that pass a fixed 1, this one keeps the caller's flags and only
        // forces bit 0; for example, flags 4 becomes 5.
        int changed = u2.x_2.w(this.flags | 1);
        CallVideoViewKt.RemoteVideoView(this.isHost, this.remoteTrack, this.eglContext, this.mirrored, this.compact, this.layoutMode, this.onStart, this.onEnd, this.spec, composer, changed);
        return kotlin.Unit.INSTANCE;
    }
}
