// Stand-in for org.webrtc.SurfaceTextureHelper (stream-webrtc-android): plain, capturers here make their
// frames in memory.
package org.webrtc;

public class SurfaceTextureHelper {
    private final String threadName;
    private volatile boolean disposed;

    private SurfaceTextureHelper(String threadName) {
        this.threadName = threadName;
    }

    public static SurfaceTextureHelper create(String threadName, EglBase.Context sharedContext) {
        return new SurfaceTextureHelper(threadName);
    }

    String threadName() {
        return threadName;
    }

    public void dispose() {
        disposed = true;
    }
}
