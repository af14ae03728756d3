/*
 * Holds the echo-cancellation backend chosen for a call's audio processing; noise suppression,
 * gain control and the high-pass filter are not stored and appear only as constants in toString
 * and hashCode.
 */
package app.call4;


public final class AudioProcessingPolicy {
    public final AecMode echoCancellationBackend;

    public AudioProcessingPolicy(AecMode aecMode) {
        AecMode aecMode2 = AecMode.HARDWARE;
        this.echoCancellationBackend = aecMode;
    }

    @Override
    public final boolean equals(Object obj) {
        if (this == obj) {
            return true;
        }
        if (!(obj instanceof AudioProcessingPolicy)) {
            return false;
        }
        AudioProcessingPolicy audioProcessingPolicy = (AudioProcessingPolicy) obj;
        // The backend is compared because it is the only field that can differ between instances.
        if (this.echoCancellationBackend != audioProcessingPolicy.echoCancellationBackend) {
            return false;
        }
        AecMode aecMode = AecMode.HARDWARE;
        return true;
    }

    @Override
    public final int hashCode() {
        // Every term except the backend's hash is constant (Boolean.hashCode(true) is 1231), so
        // two policies with the same backend always hash alike.
        return Boolean.hashCode(true) + ((AecMode.WEBRTC_SOFTWARE.hashCode() + (this.echoCancellationBackend.hashCode() * 31)) * 31 + Boolean.hashCode(true)) * 31;
    }

    @Override
    public final String toString() {
        return "CallAudioProcessingPolicy(echoCancellationBackend=" + this.echoCancellationBackend + ", noiseSuppressionBackend=" + AecMode.WEBRTC_SOFTWARE + ", automaticGainControlEnabled=true, highpassFilterEnabled=true)";
    }
}
