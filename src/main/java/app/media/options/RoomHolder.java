/*
 * Holds one SessionClient, set once at construction.
 */
package app.media.options;

import room.SessionClient;

public final class RoomHolder {
    public final SessionClient client;

    public RoomHolder(SessionClient client) {
        this.client = client;
    }
}
