/*
 * Cleanup returned from a Compose DisposableEffect that tears down a video renderer kept in a
 * holder. dispose hands the renderer and the captured flag to onDispose; for a SurfaceViewRenderer
 * it then clears the image and releases it, while a VideoTextureViewRenderer is only passed to the
 * callback. The holder's reference is set to null afterwards either way, so a second dispose does
 * nothing.
 */
package app.media2;

import androidx.compose.runtime.DisposableEffectResult;
import androidx.compose.runtime.DisposableEffectScope;

import io.getstream.webrtc.android.ui.VideoTextureViewRenderer;

import kotlin.ResultKt;
import kotlin.jvm.functions.Function2;

import org.webrtc.SurfaceViewRenderer;

public final class RendererDisposer implements DisposableEffectResult {
    // 0 disposes a SurfaceViewRenderer, 1 a VideoTextureViewRenderer
    public final int kind;
    public final Object holder;
    public final Function2 onDispose;
    public final boolean flag;

    /**
     * The scope argument is accepted but not stored.
     */
    public RendererDisposer(VideoRendererHolder surfaceRendererHolder, Function2 onDispose, boolean flag, DisposableEffectScope scope) {
        this.kind = 0;
        this.holder = surfaceRendererHolder;
        this.onDispose = onDispose;
        this.flag = flag;
    }

    public RendererDisposer(VideoRendererHolder2 videoRendererHolder2, Function2 onDispose, boolean flag) {
        this.kind = 1;
        this.holder = videoRendererHolder2;
        this.onDispose = onDispose;
        this.flag = flag;
    }

    @Override
    public final void dispose() {
        switch (this.kind) {
            case 0:
                VideoRendererHolder surfaceRendererHolder = (VideoRendererHolder) this.holder;
                SurfaceViewRenderer surfaceViewRenderer = surfaceRendererHolder.renderer;
                if (surfaceViewRenderer != null) {
                    Boolean flagValue = Boolean.valueOf(this.flag);
                    // The callback runs before clearImage and release, so it still gets a renderer
                    // that has not been released.
                    this.onDispose.invoke(flagValue, surfaceViewRenderer);
                    // Each step has its own try so a failure in clearImage does not skip release;
                    // the failure result is discarded.
                    try {
                        surfaceViewRenderer.clearImage();
                    } catch (Throwable error) {
                        ResultKt.createFailure(error);
                    }
                    try {
                        surfaceViewRenderer.release();
                    } catch (Throwable error) {
                        ResultKt.createFailure(error);
                    }
                }
                surfaceRendererHolder.renderer = null;
                return;
            default:
                VideoRendererHolder2 videoRendererHolder2 = (VideoRendererHolder2) this.holder;
                VideoTextureViewRenderer videoTextureViewRenderer = videoRendererHolder2.renderer;
                if (videoTextureViewRenderer != null) {
                    this.onDispose.invoke(Boolean.valueOf(this.flag), videoTextureViewRenderer);
                }
                // Reached even when the holder was already empty.
                videoRendererHolder2.renderer = null;
                return;
        }
    }
}
