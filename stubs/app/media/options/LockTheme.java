// Stands in for LiveKit's LocalAudioTrack (not served) under the name app.media.options gives it: the owner of the
// audio-processing flags collector, with the companion the collector reads.
package app.media.options;

public final class LockTheme {
    public static final LockThemeCompanion companion = new LockThemeCompanion();
}
