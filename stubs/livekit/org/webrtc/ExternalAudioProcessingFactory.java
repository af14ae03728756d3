// Stand-in for livekit.org.webrtc.ExternalAudioProcessingFactory (LiveKit's WebRTC fork, not served): the factory
// of the audio processing that app code may hook in; the loopback carries audio unprocessed, so it is bypassed.
package livekit.org.webrtc;

public class ExternalAudioProcessingFactory implements AudioProcessingFactory {
    private boolean bypass = true;

    public void setBypass(boolean bypass) {
        this.bypass = bypass;
    }

    public boolean getBypass() {
        return bypass;
    }
}
