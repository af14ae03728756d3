/*
 * Successful SyncOffset outcome; equality, hash and text come only from the long, e.g. new
 * OkOffset(3) prints Ok(offset=3) and equals any other OkOffset(3).
 */
package app.chat2;

public final class OkOffset implements SyncOffset {
    public final long offset;

    public OkOffset(long j) {
        this.offset = j;
    }

    public final boolean equals(Object obj) {
        if (this == obj) {
            return true;
        }
        if (!(obj instanceof OkOffset)) {
            return false;
        }
        return this.offset == ((OkOffset) obj).offset;
    }

    public final int hashCode() {
        return Long.hashCode(this.offset);
    }

    public final String toString() {
        return "Ok(offset=" + this.offset + ")";
    }
}
