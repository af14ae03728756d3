// Stand-in for RendererCommon.GlDrawer of LiveKit's WebRTC fork (not served), under its R8 name: b() releases it.
package livekit.org.webrtc;

public interface e1_2 {
    void b();
}
