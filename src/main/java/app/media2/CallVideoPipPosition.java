/*
 * Immutable pair of float coordinates with a shared DEFAULT at (1.0, 1.0), compared and hashed by
 * value.
 */
package app.media2;

public final class CallVideoPipPosition {
    /**
     * The fields are final, so this one shared instance can be handed out anywhere without
     * copying.
     */
    public static final CallVideoPipPosition DEFAULT = new CallVideoPipPosition(1.0f, 1.0f);
    public final float positionX;
    public final float positionY;

    public CallVideoPipPosition(final float positionX, final float positionY) {
        this.positionX = positionX;
        this.positionY = positionY;
    }

    @Override
    public final boolean equals(final Object o) {
        if (this == o) {
            return true;
        }
        if (!(o instanceof CallVideoPipPosition)) {
            return false;
        }
        final CallVideoPipPosition other = (CallVideoPipPosition) o;
        // Float.compare rather than == makes NaN equal to NaN and tells 0.0f from -0.0f, which
        // agrees with Float.hashCode, so equal objects hash alike.
        if (Float.compare(this.positionX, other.positionX) != 0) {
            return false;
        }
        return Float.compare(this.positionY, other.positionY) == 0;
    }

    @Override
    public final int hashCode() {
        // x is weighted by 31, so (1,2) and (2,1) hash differently.
        return Float.hashCode(this.positionY) + Float.hashCode(this.positionX) * 31;
    }

    @Override
    public final String toString() {
        final StringBuilder sb = new StringBuilder("CallVideoPipPosition(x=");
        sb.append(this.positionX);
        sb.append(", y=");
        sb.append(this.positionY);
        sb.append(")");
        return sb.toString();
    }
}
