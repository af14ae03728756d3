// Stand-in for org.webrtc.EglBase (stream-webrtc-android): plain, there is no GL here.
package org.webrtc;

public interface EglBase {
    interface Context {
        long NO_CONTEXT = 0;

        long getNativeEglContext();
    }

    static EglBase create() {
        return create(null);
    }

    static EglBase create(Context sharedContext) {
        // getNativeEglContext is always NO_CONTEXT here; WebRTC's create makes an EGL context.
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
