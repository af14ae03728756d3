// Stands in for the companion object of LiveKit's LocalAudioTrack (not served), under the name app.media.options
// gives it.
package app.media.options;

public final class LockThemeCompanion {
}
