/*
 * Immutable rectangle of four float edges with value equality.
 */
package app.media2;

import app.camera.PathBuilder;

public final class CallVideoRect {
    public final float left;
    public final float top;
    public final float right;
    public final float bottom;

    public CallVideoRect(float left, float top, float right, float bottom) {
        this.left = left;
        this.top = top;
        this.right = right;
        this.bottom = bottom;
    }

    @Override
    public final boolean equals(Object obj) {
        if (this == obj) {
            return true;
        }
        if (!(obj instanceof CallVideoRect)) {
            return false;
        }
        CallVideoRect callVideoRect = (CallVideoRect) obj;
        // Float.compare rather than == makes NaN equal to NaN and tells 0.0f apart from -0.0f,
        // keeping equals consistent with Float.hashCode.
        if (Float.compare(this.left, callVideoRect.left) != 0) {
            return false;
        }
        if (Float.compare(this.top, callVideoRect.top) != 0) {
            return false;
        }
        if (Float.compare(this.right, callVideoRect.right) != 0) {
            return false;
        }
        return Float.compare(this.bottom, callVideoRect.bottom) == 0;
    }

    @Override
    public final int hashCode() {
        // Folds left, top and right in order through PathBuilder.hash with multiplier 31, then
        // adds the hash of bottom; equal rectangles get equal hashes since every field feeds in.
        return Float.hashCode(this.bottom) + PathBuilder.hash(PathBuilder.hash(Float.hashCode(this.left) * 31, 31, this.top), 31, this.right);
    }

    @Override
    public final String toString() {
        return "CallVideoRect(left=" + this.left + ", top=" + this.top + ", right=" + this.right + ", bottom=" + this.bottom + ")";
    }
}
