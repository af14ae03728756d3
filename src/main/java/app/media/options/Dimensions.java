/*
 * An immutable width and height pair with value equality. equals compares both ints, and hashCode
 * and toString are derived from the same two fields.
 */
package app.media.options;

import support.DataClassSupport;

public final class Dimensions {
    public final int width;
    public final int height;

    public Dimensions(int width, int height) {
        this.width = width;
        this.height = height;
    }

    public final boolean equals(Object obj) {
        if (this == obj) {
            return true;
        }
        if (!(obj instanceof Dimensions)) {
            return false;
        }
        Dimensions dimensions = (Dimensions) obj;
        if (this.width != dimensions.width) {
            return false;
        }
        return this.height == dimensions.height;
    }

    public final int hashCode() {
        // Integer.hashCode returns the value itself, so width 2 and height 3 hash to 2*31+3 = 65.
        return Integer.hashCode(this.height) + Integer.hashCode(this.width) * 31;
    }

    public final String toString() {
        StringBuilder sb = new StringBuilder("Dimensions(width=");
        sb.append(this.width);
        sb.append(", height=");
        return DataClassSupport.closeWith(sb, this.height, ')');
    }
}
