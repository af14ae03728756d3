// Stand-in for CameraX's DeferrableSurface (not served) under the copies' name: the termination future, the use
// count and closed flag under its lock, and the live-surface counters.
package cameracore;

import java.util.concurrent.CompletableFuture;
import java.util.concurrent.atomic.AtomicInteger;

public class Surface2 {
    public static final AtomicInteger activeSurfaces = new AtomicInteger();
    public static final AtomicInteger surfaceCount = new AtomicInteger();

    public final Object lock = new Object();
    public boolean closed;
    public int useCount;
    public boolean terminated;
    public final CompletableFuture<Void> terminationFuture = new CompletableFuture<>();

    public Surface2() {
        activeSurfaces.incrementAndGet();
        surfaceCount.incrementAndGet();
    }

    public void markTerminated() {
        terminated = true;
    }
}
