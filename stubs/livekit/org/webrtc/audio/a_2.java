// Stand-in for LiveKit's JavaAudioDeviceModule.Builder under its R8 name (LiveKit's WebRTC fork, not served): the
// builder's fields as the R8 copy sets them, and a() building the loopback module they describe.
package livekit.org.webrtc.audio;

import android.content.Context;
import android.media.AudioAttributes;

public final class a_2 {
    public final Context a;
    // e: track error callback, f: record error callback, g: samples callback, h: buffer callback,
    // i: communication workaround, j: state callback.
    public Object e;
    public Object f;
    public Object g;
    public Object h;
    public Object i;
    public Object j;
    // k: hardware echo canceller wanted, l: hardware noise suppressor wanted.
    public boolean k;
    public boolean l;
    public AudioAttributes m;

    public a_2(Context context) {
        this.a = context;
    }

    /** createAudioDeviceModule. */
    public JavaAudioDeviceModule a() {
        JavaAudioDeviceModule.Builder builder = JavaAudioDeviceModule.builder(a)
                .setUseHardwareAcousticEchoCanceler(k)
                .setUseHardwareNoiseSuppressor(l);
        if (m != null) builder.setAudioAttributes(m);
        if (g instanceof JavaAudioDeviceModule.SamplesReadyCallback) {
            builder.setSamplesReadyCallback((JavaAudioDeviceModule.SamplesReadyCallback) g);
        }
        return builder.createAudioDeviceModule();
    }
}
