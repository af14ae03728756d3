// Stand-in for the EglBase that LiveKit's WebRTC fork (not served) names v0 in its EglRenderer: EglBase with the
// shared lock (a) and the current-surface calls; there is no GL here, so they only mark the surface gone.
package livekit.org.webrtc;

public interface v0 extends EglBase {
    /** EglBase.lock: held around GL calls that must not interleave with another context's. */
    Object a = new Object();

    void detachCurrent();

    void releaseSurface();
}
