/*
 * Provides one shared WebRTC RendererEvents instance whose first-frame and resolution-change
 * callbacks do nothing, so it can be passed wherever a listener is required.
 */
package app.media2;

import org.webrtc.RendererCommon;

public final class NoOpRendererEvents implements RendererCommon.RendererEvents {
    public static final NoOpRendererEvents INSTANCE = new NoOpRendererEvents();

    @Override // org.webrtc.RendererCommon.RendererEvents
    public final void onFirstFrameRendered() {
    }

    @Override // org.webrtc.RendererCommon.RendererEvents
    public final void onFrameResolutionChanged(int videoWidth, int videoHeight, int rotation) {
    }
}
