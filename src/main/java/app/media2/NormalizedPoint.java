/*
 * Holds an immutable x and y pair with value equality.
 */
package app.media2;

public final class NormalizedPoint {
    public final float x;
    public final float y;

    public NormalizedPoint(float x, float y) {
        this.x = x;
        this.y = y;
    }

    @Override
    public final boolean equals(Object other) {
        if (this == other) {
            return true;
        }
        if (!(other instanceof NormalizedPoint)) {
            return false;
        }
        NormalizedPoint normalizedPoint = (NormalizedPoint) other;
        // Float.compare treats NaN as equal to itself and 0.0f as different from -0.0f, unlike ==,
        // which keeps equals consistent with hashCode.
        if (Float.compare(this.x, normalizedPoint.x) != 0) {
            return false;
        }
        return Float.compare(this.y, normalizedPoint.y) == 0;
    }

    @Override
    public final int hashCode() {
        // This equals 31 * hash(x) + hash(y), so (1, 2) and (2, 1) usually hash differently.
        return Float.hashCode(this.y) + (Float.hashCode(this.x) * 31);
    }

    @Override
    public final String toString() {
        return "NormPoint(x=" + this.x + ", y=" + this.y + ")";
    }
}
