/*
 * Holds one Listener in the field track, set once at construction.
 */
package app.media.options;

import tracks.Listener;

public final class TrackHolder {
    public final Listener track;

    public TrackHolder(Listener listener) {
        this.track = listener;
    }
}
