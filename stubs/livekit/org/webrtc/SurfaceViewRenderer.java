// Stand-in for livekit.org.webrtc.SurfaceViewRenderer (LiveKit's WebRTC fork, not served; as stubs/org/webrtc): a view that takes frames as a sink
// and reports the first frame and size changes to its RendererEvents; there is no GL drawing here.
package livekit.org.webrtc;

import android.content.Context;
import android.util.AttributeSet;
import android.view.SurfaceView;

public class SurfaceViewRenderer extends SurfaceView implements VideoSink, RendererCommon.RendererEvents {
    private RendererCommon.RendererEvents events;
    private boolean initialized;
    private boolean firstFrame = true;
    private int frameWidth;
    private int frameHeight;
    private int frameRotation;
    private boolean mirror;
    private RendererCommon.ScalingType scalingType = RendererCommon.ScalingType.SCALE_ASPECT_BALANCED;

    public SurfaceViewRenderer(Context context) {
        super(context);
    }

    public SurfaceViewRenderer(Context context, AttributeSet attrs) {
        super(context, attrs);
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

    /**
     * Does nothing here, whereas the real renderer clears the surface to black.
     */
    public void clearImage() {
    }

    public void setEnableHardwareScaler(boolean enabled) {
    }

    public void setMirror(boolean mirror) {
        this.mirror = mirror;
    }

    public void setScalingType(RendererCommon.ScalingType scalingType) {
        this.scalingType = scalingType;
    }

    @Override
    public void onFrame(VideoFrame frame) {
        // Frames only feed the events and are never drawn, unlike the real renderer, which draws
        // them with EGL.
        if (!initialized) return;
        if (firstFrame) {
            firstFrame = false;
            onFirstFrameRendered();
        }
        if (frame.getRotatedWidth() != frameWidth || frame.getRotatedHeight() != frameHeight || frame.getRotation() != frameRotation) {
            frameWidth = frame.getRotatedWidth();
            frameHeight = frame.getRotatedHeight();
            frameRotation = frame.getRotation();
            onFrameResolutionChanged(frame.getBuffer().getWidth(), frame.getBuffer().getHeight(), frame.getRotation());
        }
    }

    @Override
    public void onFirstFrameRendered() {
        RendererCommon.RendererEvents e = events;
        if (e != null) e.onFirstFrameRendered();
    }

    @Override
    public void onFrameResolutionChanged(int videoWidth, int videoHeight, int rotation) {
        RendererCommon.RendererEvents e = events;
        if (e != null) e.onFrameResolutionChanged(videoWidth, videoHeight, rotation);
    }
}
