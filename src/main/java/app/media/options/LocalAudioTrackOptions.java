/*
 * A stateless options value whose toString reports five audio processing options, all true.
 */
package app.media.options;

import support.DataClassSupport;

// Every option is fixed to true, so all instances are equal.
public final class LocalAudioTrackOptions {

    public final boolean equals(Object obj) {
        if (this == obj) {
            return true;
        }
        if (!(obj instanceof LocalAudioTrackOptions)) {
            return false;
        }
        return true;
    }

    public final int hashCode() {
        // Only literal true values feed this, so every instance returns the same hash code, which
        // fits equals treating all instances as equal.
        return Boolean.hashCode(true) + DataClassSupport.mixBoolean(DataClassSupport.mixBoolean(DataClassSupport.mixBoolean(Boolean.hashCode(true) * 31, 31, true), 31, true), 31, true);
    }

    public final String toString() {
        return "LocalAudioTrackOptions(noiseSuppression=true, echoCancellation=true, autoGainControl=true, highPassFilter=true, typingNoiseDetection=true)";
    }
}
