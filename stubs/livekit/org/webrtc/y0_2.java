// Stand-in for EglRenderer of LiveKit's WebRTC fork (not served), under its R8 name, with the fields its release
// task (app.media.DispatchTask 1 and 2) reads: l the EglBase, n the drawer, m the frame drawer, E the bitmap
// frame buffer, f and g the frame listeners and pending frames; c(..) logs under the renderer's name.
package livekit.org.webrtc;

import android.util.Log;

import java.util.ArrayList;

public class y0_2 {
    /** VideoFrameDrawer: c() releases its textures. */
    public static class FrameDrawer {
        public boolean released;

        public void c() {
            released = true;
        }
    }

    /** GlTextureFrameBuffer: a() releases it. */
    public static class FrameBuffer {
        public boolean released;

        public void a() {
            released = true;
        }
    }

    public final String name;
    public v0 l;
    public e1_2 n;
    public final FrameDrawer m = new FrameDrawer();
    public final FrameBuffer E = new FrameBuffer();
    public final ArrayList<Object> f = new ArrayList<>();
    public final ArrayList<Object> g = new ArrayList<>();

    public y0_2(String name) {
        this.name = name;
    }

    public void c(String message) {
        Log.d("EglRenderer", name + message);
    }
}
