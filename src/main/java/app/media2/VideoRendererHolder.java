/*
 * Mutable box holding one SurfaceViewRenderer reference, which stays null until assigned.
 */
package app.media2;

import org.webrtc.SurfaceViewRenderer;

public final class VideoRendererHolder {
    public SurfaceViewRenderer renderer;
}
