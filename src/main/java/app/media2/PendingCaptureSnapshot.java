/*
 * A value holder for three maps named strings, booleans and longs, whose equality, hashing and
 * printing all depend on the three maps.
 */
package app.media2;

import java.util.Map;

public final class PendingCaptureSnapshot {
    public final Object longs;
    public final Map strings;
    public final Object booleans;

    @Override
    public final boolean equals(Object object) {
        // The same instance is equal at once. Otherwise the other object must be a
        // PendingCaptureSnapshot with all three maps equal, and strings is compared first.
        if (this != object) {
            if (object instanceof PendingCaptureSnapshot) {
                object = (PendingCaptureSnapshot)object;
                if (this.strings.equals(((PendingCaptureSnapshot)object).strings) && this.booleans.equals(((PendingCaptureSnapshot)object).booleans) && this.longs.equals(((PendingCaptureSnapshot)object).longs)) {
                    return true;
                }
            }
            return false;
        }
        return true;
    }

    @Override
    public final int hashCode() {
        // Works out to (strings * 31 + booleans) * 31 + longs, so snapshots that are equal also
        // hash alike.
        return this.longs.hashCode() + (this.booleans.hashCode() + this.strings.hashCode() * 31) * 31;
    }

    @Override
    public final String toString() {
        return "PendingCaptureSnapshot(strings=" + this.strings + ", booleans=" + this.booleans + ", longs=" + this.longs + ")";
    }

    public PendingCaptureSnapshot(Map strings, Map map, Map map2) {
        this.strings = strings;
        this.booleans = map;
        this.longs = map2;
    }
}
