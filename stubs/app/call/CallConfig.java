// Stands in for LiveKit's room options defaults (io.livekit.android.RoomOptions' capture and publish defaults, not
// served) under the name app.call gives it: audio capture options, audio publish settings, video capture and publish
// defaults, and the screen-share preset's capture and publish defaults.
package app.call;

import app.media.options.LocalAudioTrackOptions;
import app.media.options.Option;
import app.session.SessionOptions;
import app.session.SessionSettings;

public final class CallConfig {
    public LocalAudioTrackOptions localAudioTrackOptions;
    public SessionSettings sessionSettings;
    public Option defaultOption;
    public SessionOptions defaultSessionOptions;
    public Option presetOption;
    public SessionOptions presetSessionOptions;
}
