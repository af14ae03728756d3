// Stand-in for io.getstream.webrtc.android.ui.VideoTextureViewRenderer (stream-webrtc-android-ui, not
// served): a TextureView that takes frames as a sink and reports the first frame to its RendererEvents.
package io.getstream.webrtc.android.ui;

import android.content.Context;
import android.view.TextureView;

import org.webrtc.EglBase;
import org.webrtc.RendererCommon;
import org.webrtc.VideoFrame;
import org.webrtc.VideoSink;

public class VideoTextureViewRenderer extends TextureView implements VideoSink {
    private RendererCommon.RendererEvents events;
    private boolean initialized;
    private boolean firstFrame = true;
    private boolean mirror;
    private RendererCommon.ScalingType scalingType = RendererCommon.ScalingType.SCALE_ASPECT_BALANCED;

    public VideoTextureViewRenderer(Context context) {
        super(context);
    }

    public void init(EglBase.Context sharedContext, RendererCommon.RendererEvents rendererEvents) {
        events = rendererEvents;
        initialized = true;
        firstFrame = true;
    }

    public void release() {
        initialized = false;
        events = null;
    }

    public void setMirror(boolean mirror) {
        this.mirror = mirror;
    }

    public void setScalingType(RendererCommon.ScalingType scalingType) {
        this.scalingType = scalingType;
    }

    /**
     * Unlike the library renderer, which draws each frame to its texture, this stub draws nothing
     * and only reports the first frame after init.
     */
    @Override
    public void onFrame(VideoFrame frame) {
        RendererCommon.RendererEvents e = events;
        if (!initialized || !firstFrame) return;
        firstFrame = false;
        if (e != null) e.onFirstFrameRendered();
    }
}
