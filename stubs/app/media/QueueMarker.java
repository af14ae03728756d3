// Stand-in for the marker LiveKit's media config (not served) hands a ConfigOp: the point in its queue the change
// applies at, by number.
package app.media;

public final class QueueMarker {
    public final long sequence;

    public QueueMarker(long sequence) {
        this.sequence = sequence;
    }
}
