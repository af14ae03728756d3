package app.chat2;

/**
 * Conflict outcome of a sync step carrying an offset. Equality and hash depend only on that
 * offset.
 */
public final class ConflictOffset implements SyncOffset {
    public final long offset;

    public ConflictOffset(long j) {
        this.offset = j;
    }

    public final boolean equals(Object obj) {
        if (this == obj) {
            return true;
        }
        if (!(obj instanceof ConflictOffset)) {
            return false;
        }
        return this.offset == ((ConflictOffset) obj).offset;
    }

    public final int hashCode() {
        return Long.hashCode(this.offset);
    }

    public final String toString() {
        return s.g0_2.e(this.offset, "Conflict(offset=", ")");
    }
}
