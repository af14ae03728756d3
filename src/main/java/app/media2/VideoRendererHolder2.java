/*
 * Mutable slot for a texture-view renderer; RendererDisposer nulls it after disposal.
 */
package app.media2;

import io.getstream.webrtc.android.ui.VideoTextureViewRenderer;

public final class VideoRendererHolder2 {
    public VideoTextureViewRenderer renderer;
}
