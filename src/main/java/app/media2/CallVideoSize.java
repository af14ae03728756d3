/*
 * Immutable pair of float dimensions with value-based equality, hashing and a readable string
 * form.
 */
package app.media2;

public final class CallVideoSize {
    public final float height;
    public final float width;

    /**
     * The first argument is width and the second is height, the reverse of the order in which the
     * fields are declared.
     */
    public CallVideoSize(float f, float f2) {
        this.width = f;
        this.height = f2;
    }

    public final boolean equals(Object obj) {
        if (this == obj) {
            return true;
        }
        if (!(obj instanceof CallVideoSize)) {
            return false;
        }
        CallVideoSize callVideoSize = (CallVideoSize) obj;
        // Float.compare treats NaN as equal to NaN and 0.0 as unequal to -0.0, which matches
        // Float.hashCode, so equal objects hash alike.
        return Float.compare(this.width, callVideoSize.width) == 0 && Float.compare(this.height, callVideoSize.height) == 0;
    }

    public final int hashCode() {
        // Worked form: 31 * hash(width) + hash(height), so swapping width and height normally
        // changes the hash.
        return Float.hashCode(this.height) + (Float.hashCode(this.width) * 31);
    }

    public final String toString() {
        return "CallVideoSize(width=" + this.width + ", height=" + this.height + ")";
    }
}
