package app.media2;

/**
 * Playback control with progress, release and stop. Note that stop may throw InterruptedException.
 */
public interface PlayerHandle {
    int getProgress();

    void release();

    void stop() throws InterruptedException;
}
