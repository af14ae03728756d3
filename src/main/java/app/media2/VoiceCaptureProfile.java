/*
 * Value holder for a voice-capture sample rate and bit rate, with equality and hashing over both
 * fields.
 */
package app.media2;

public final class VoiceCaptureProfile {
    public final int sampleRate;
    public final int bitRate;

    public VoiceCaptureProfile(int i, int i2) {
        this.sampleRate = i;
        this.bitRate = i2;
    }

    public final boolean equals(Object obj) {
        if (this != obj) {
            if (obj instanceof VoiceCaptureProfile) {
                VoiceCaptureProfile profile = (VoiceCaptureProfile) obj;
                // Two profiles are equal only when both the sample rate and the bit rate match.
                return this.sampleRate == profile.sampleRate && this.bitRate == profile.bitRate;
            }
            return false;
        }
        return true;
    }

    public final int hashCode() {
        // Combines the fields as sampleRate * 31 + bitRate; for example, (44100, 64000) gives
        // 1367100 + 64000 = 1431100.
        return Integer.hashCode(this.bitRate) + Integer.hashCode(this.sampleRate) * 31;
    }

    public final String toString() {
        return "ProcessedVoiceCaptureProfile(sampleRate=" + this.sampleRate + ", bitRate=" + this.bitRate + ")";
    }
}
