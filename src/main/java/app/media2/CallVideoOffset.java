/*
 * Immutable integer x/y pair with value equality and a hash of x*31+y.
 */
package app.media2;

public final class CallVideoOffset {
    public final int x;
    public final int y;

    public CallVideoOffset(int x, int y) {
        super();
        this.x = x;
        this.y = y;
    }

    @Override
    public final String toString() {
        StringBuilder stringBuilder = new StringBuilder();
        stringBuilder.append("CallVideoIntOffset(x=");
        stringBuilder.append(this.x);
        stringBuilder.append(", y=");
        stringBuilder.append(this.y);
        stringBuilder.append(')');
        return stringBuilder.toString();
    }

    @Override
    public final int hashCode() {
        // Integer.hashCode returns the value itself, so (2, 3) hashes to 2*31+3 = 65. Distinct
        // pairs can collide: (0, 31) and (1, 0) both give 31.
        return Integer.hashCode(this.x) * 31 + Integer.hashCode(this.y);
    }

    @Override
    public final boolean equals(Object object) {
        // z starts true and is cleared only when y differs, after the identity, type and x checks
        // have passed.
        boolean z = true;
        if (this == object) {
            return true;
        }
        if (!(object instanceof CallVideoOffset)) {
            return false;
        }
        if (this.x != ((CallVideoOffset)object).x) {
            return false;
        }
        if (this.y != ((CallVideoOffset)object).y) {
            z = false;
        }
        return z;
    }
}
