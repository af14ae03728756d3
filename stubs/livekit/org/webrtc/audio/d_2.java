// Stand-in for LiveKit's WebRtcAudioEffects under its R8 name (LiveKit's WebRTC fork, not served): no hardware
// audio effects here.
package livekit.org.webrtc.audio;

public final class d_2 {
    private d_2() {
    }

    /** isAcousticEchoCancelerSupported. */
    public static boolean b() {
        return JavaAudioDeviceModule.isBuiltInAcousticEchoCancelerSupported();
    }

    /** isNoiseSuppressorSupported. */
    public static boolean d() {
        return false;
    }
}
