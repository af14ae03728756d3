// Stand-in for livekit.org.webrtc.EglBase (LiveKit's WebRTC fork, not served; the same loopback as stubs/org/webrtc): plain, there is no GL here.
package livekit.org.webrtc;

public interface EglBase {
    interface Context {
        long NO_CONTEXT = 0;

        long getNativeEglContext();
    }

    static EglBase create() {
        return create(null);
    }

    static EglBase create(Context sharedContext) {
        Context context = () -> Context.NO_CONTEXT;
        return new EglBase() {
            private volatile boolean released;

            @Override
            public Context getEglBaseContext() {
                if (released) throw new IllegalStateException("EglBase released");
                return context;
            }

            @Override
            public void release() {
                released = true;
            }
        };
    }

    Context getEglBaseContext();

    void release();
}
