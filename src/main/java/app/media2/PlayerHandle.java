package app.media2;

/**
 * Playback control with progress, release and stop. Note that stop may throw InterruptedException.
 */
public interface PlayerHandle {
    int getProgress();

    void release();

    void stop() throws InterruptedException;

    /** The latest input levels (0..1), oldest first; a handle that measures none reports an empty list. */
    default java.util.List<Float> amplitudes() {
        return java.util.Collections.emptyList();
    }
}
