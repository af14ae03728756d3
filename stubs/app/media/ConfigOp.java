// Stand-in for an options step of LiveKit's media config (not served; the copy's name for it): one change applied
// at a queue marker, posted through DispatchTask 0.
package app.media;

public interface ConfigOp {
    void apply(QueueMarker marker);
}
