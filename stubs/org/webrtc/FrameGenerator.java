// Part of the org.webrtc stand-in: makes the frames a capturer yields (an I420 picture whose brightness
// steps with each frame) at the asked size and rate on its own thread.
package org.webrtc;

import java.nio.ByteBuffer;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.ScheduledFuture;
import java.util.concurrent.TimeUnit;

final class FrameGenerator {
    private final ScheduledExecutorService thread;
    private ScheduledFuture<?> task;
    private long count;

    FrameGenerator(String name) {
        thread = Executors.newSingleThreadScheduledExecutor(r -> {
            Thread t = new Thread(r, name);
            t.setDaemon(true);
            return t;
        });
    }

    synchronized void start(int width, int height, int fps, CapturerObserver observer) {
        stop();
        long period = 1000L / Math.max(1, fps);
        task = thread.scheduleAtFixedRate(() -> {
            JavaI420Buffer buffer = JavaI420Buffer.allocate(Math.max(2, width), Math.max(2, height));
            ByteBuffer y = buffer.getDataY();
            byte luma = (byte) (16 + (count++ * 8) % 220);
            while (y.hasRemaining()) y.put(luma);
            ByteBuffer u = buffer.getDataU();
            while (u.hasRemaining()) u.put((byte) 128);
            ByteBuffer v = buffer.getDataV();
            while (v.hasRemaining()) v.put((byte) 128);
            VideoFrame frame = new VideoFrame(buffer, 0, System.nanoTime());
            observer.onFrameCaptured(frame);
            frame.release();
        }, 0, period, TimeUnit.MILLISECONDS);
    }

    synchronized void stop() {
        if (task != null) {
            task.cancel(false);
            task = null;
        }
    }

    void shutdown() {
        stop();
        thread.shutdown();
    }
}
