/*
 * Value type whose instances are all equal, with a fixed hash and text that report a 16 dp corner
 * radius.
 */
package app.media2;

public final class CallVideoPipShapePolicy {
    @Override
    public final boolean equals(Object obj) {
        if (this == obj) {
            return true;
        }
        if (!(obj instanceof CallVideoPipShapePolicy)) {
            return false;
        }
        return true;
    }

    @Override
    public final int hashCode() {
        return Integer.hashCode(16);
    }

    @Override
    public final String toString() {
        return "CallVideoPipShapePolicy(cornerRadiusDp=16)";
    }
}
