/*
 * Immutable value type holding layout measurements for a video overlay: a compactLandscape switch,
 * a pip width and height, and three clearances, all in ints. equals, hashCode and toString all
 * cover the same six fields. Two instances built from the same arguments therefore compare equal
 * and hash alike, so either can stand in for the other as a map key or state value.
 */
package app.media2;

public final class CallVideoOverlayLayout {
    public final boolean compactLandscape;
    public final int pipWidthDp;
    public final int pipHeightDp;
    public final int topClearanceDp;
    public final int bottomClearanceDp;
    public final int sideClearanceDp;

    public CallVideoOverlayLayout(final boolean compactLandscape, final int pipWidthDp, final int pipHeightDp, final int topClearanceDp, final int bottomClearanceDp, final int sideClearanceDp) {
        this.compactLandscape = compactLandscape;
        this.pipWidthDp = pipWidthDp;
        this.pipHeightDp = pipHeightDp;
        this.topClearanceDp = topClearanceDp;
        this.bottomClearanceDp = bottomClearanceDp;
        this.sideClearanceDp = sideClearanceDp;
    }

    @Override
    public final boolean equals(Object o) {
        // Identity returns true at once; otherwise o must be a CallVideoOverlayLayout whose six
        // fields all match, and null or any other type gives false.
        if (this != o) {
            if (o instanceof CallVideoOverlayLayout) {
                final CallVideoOverlayLayout other = (CallVideoOverlayLayout) o;
                if (this.compactLandscape == other.compactLandscape && this.pipWidthDp == other.pipWidthDp && this.pipHeightDp == other.pipHeightDp && this.topClearanceDp == other.topClearanceDp && this.bottomClearanceDp == other.bottomClearanceDp && this.sideClearanceDp == other.sideClearanceDp) {
                    return true;
                }
            }
            return false;
        }
        return true;
    }

    @Override
    public final int hashCode() {
        // Fields are folded in declaration order, starting from Boolean.hashCode(compactLandscape)
        // times 31, each later field passed through mixInt with 31, and sideClearanceDp's hash
        // added plainly at the end.
        return Integer.hashCode(this.sideClearanceDp) + support.DataClassSupport.mixInt(this.bottomClearanceDp, support.DataClassSupport.mixInt(this.topClearanceDp, support.DataClassSupport.mixInt(this.pipHeightDp, support.DataClassSupport.mixInt(this.pipWidthDp, Boolean.hashCode(this.compactLandscape) * 31, 31), 31), 31), 31);
    }

    @Override
    public final String toString() {
        // Fields print in constructor order, e.g. CallVideoOverlayLayout(compactLandscape=true,
        // pipWidthDp=120, ...).
        final StringBuilder sb = new StringBuilder("CallVideoOverlayLayout(compactLandscape=");
        sb.append(this.compactLandscape);
        sb.append(", pipWidthDp=");
        sb.append(this.pipWidthDp);
        sb.append(", pipHeightDp=");
        sb.append(this.pipHeightDp);
        sb.append(", topClearanceDp=");
        sb.append(this.topClearanceDp);
        sb.append(", bottomClearanceDp=");
        sb.append(this.bottomClearanceDp);
        sb.append(", sideClearanceDp=");
        sb.append(this.sideClearanceDp);
        sb.append(")");
        return sb.toString();
    }
}
