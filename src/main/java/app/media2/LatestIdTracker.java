/*
 * Holds a current id and a pending id under one lock. consumeIfMatch clears each slot that equals
 * the given id, and it returns true only when currentId matched.
 */
package app.media2;

import java.util.concurrent.atomic.AtomicLong;

public final class LatestIdTracker {
    public Long currentId;
    public final AtomicLong counter = new AtomicLong(0L);
    public Long pendingId;

    public final synchronized boolean consumeIfMatch(long l) {
        Long l2 = this.currentId;
        // A null slot never matches.
        boolean bl = l2 != null && l2 == l;
        l2 = this.pendingId;
        if (l2 != null && l2.longValue() == l) {
            this.pendingId = null;
        }
        if (bl) {
            this.currentId = null;
        }
        return bl;
    }
}
