/*
 * Server-offset outcome of SyncOffset; equality, hash and text depend only on the long, e.g. new
 * ConflictOffset(7) prints Conflict(offset=7).
 */
package app.chat2;

public final class ConflictOffset implements SyncOffset {
    public final long serverOffset;

    public ConflictOffset(long j) {
        this.serverOffset = j;
    }

    public final boolean equals(Object obj) {
        if (this == obj) {
            return true;
        }
        // An OkOffset with the same number is never equal, so the two outcomes stay apart.
        if (!(obj instanceof ConflictOffset)) {
            return false;
        }
        return this.serverOffset == ((ConflictOffset) obj).serverOffset;
    }

    public final int hashCode() {
        return Long.hashCode(this.serverOffset);
    }

    public final String toString() {
        return "Conflict(offset=" + this.serverOffset + ")";
    }
}
