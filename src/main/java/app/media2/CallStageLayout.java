/*
 * Immutable value holder for call-stage sizing: two layout flags plus twelve int dimensions,
 * eleven in dp and one in sp. Equality is field by field with a matching hash, so two instances
 * built from the same fourteen values compare equal and hash alike. toString prints each field by
 * name.
 */
package app.media2;

public final class CallStageLayout {
    public final boolean horizontal;
    public final boolean compact;
    /**
     * The Dp and Sp suffixes are only names. The ints are stored without unit conversion or range
     * checks, so zero or negative values are kept as given.
     */
    public final int orbSizeDp;
    public final int outerHorizontalDp;
    public final int outerVerticalDp;
    public final int topSpacerDp;
    public final int itemGapDp;
    public final int waveHeightDp;
    public final int waveHorizontalPaddingDp;
    public final int afterWaveDp;
    public final int nameSizeSp;
    public final int subtitleTopDp;
    public final int bottomSpacerDp;
    public final int videoBottomPaddingDp;

    /**
     * Arguments are stored in parameter order without validation. A new field must be added to
     * equals and hashCode together, or equal objects could hash apart.
     */
    public CallStageLayout(boolean horizontal, boolean compact, int orbSizeDp, int outerHorizontalDp, int outerVerticalDp, int topSpacerDp, int itemGapDp, int waveHeightDp, int waveHorizontalPaddingDp, int afterWaveDp, int nameSizeSp, int subtitleTopDp, int bottomSpacerDp, int videoBottomPaddingDp) {
        super();
        this.horizontal = horizontal;
        this.compact = compact;
        this.orbSizeDp = orbSizeDp;
        this.outerHorizontalDp = outerHorizontalDp;
        this.outerVerticalDp = outerVerticalDp;
        this.topSpacerDp = topSpacerDp;
        this.itemGapDp = itemGapDp;
        this.waveHeightDp = waveHeightDp;
        this.waveHorizontalPaddingDp = waveHorizontalPaddingDp;
        this.afterWaveDp = afterWaveDp;
        this.nameSizeSp = nameSizeSp;
        this.subtitleTopDp = subtitleTopDp;
        this.bottomSpacerDp = bottomSpacerDp;
        this.videoBottomPaddingDp = videoBottomPaddingDp;
    }

    @Override
    public final String toString() {
        // Prints every field as name=value in declaration order, for example
        // "CallStageLayout(horizontal=true, compact=false, orbSizeDp=96, ...)".
        StringBuilder stringBuilder = new StringBuilder();
        stringBuilder.append("CallStageLayout(horizontal=");
        stringBuilder.append(this.horizontal);
        stringBuilder.append(", compact=");
        stringBuilder.append(this.compact);
        stringBuilder.append(", orbSizeDp=");
        stringBuilder.append(this.orbSizeDp);
        stringBuilder.append(", outerHorizontalDp=");
        stringBuilder.append(this.outerHorizontalDp);
        stringBuilder.append(", outerVerticalDp=");
        stringBuilder.append(this.outerVerticalDp);
        stringBuilder.append(", topSpacerDp=");
        stringBuilder.append(this.topSpacerDp);
        stringBuilder.append(", itemGapDp=");
        stringBuilder.append(this.itemGapDp);
        stringBuilder.append(", waveHeightDp=");
        stringBuilder.append(this.waveHeightDp);
        stringBuilder.append(", waveHorizontalPaddingDp=");
        stringBuilder.append(this.waveHorizontalPaddingDp);
        stringBuilder.append(", afterWaveDp=");
        stringBuilder.append(this.afterWaveDp);
        stringBuilder.append(", nameSizeSp=");
        stringBuilder.append(this.nameSizeSp);
        stringBuilder.append(", subtitleTopDp=");
        stringBuilder.append(this.subtitleTopDp);
        stringBuilder.append(", bottomSpacerDp=");
        stringBuilder.append(this.bottomSpacerDp);
        stringBuilder.append(", videoBottomPaddingDp=");
        stringBuilder.append(this.videoBottomPaddingDp);
        stringBuilder.append(')');
        return stringBuilder.toString();
    }

    @Override
    public final int hashCode() {
        // A 31-multiplier chain over all fourteen fields, with the booleans going through
        // Boolean.hashCode, which gives 1231 for true and 1237 for false. Example: horizontal=true
        // and compact=false give 1231*31+1237 = 39398 before the first int is folded in. Larger
        // values overflow and wrap silently, which is harmless for a hash.
        return ((((((((((((Boolean.hashCode(this.horizontal) * 31 + Boolean.hashCode(this.compact)) * 31 + this.orbSizeDp) * 31 + this.outerHorizontalDp) * 31 + this.outerVerticalDp) * 31 + this.topSpacerDp) * 31 + this.itemGapDp) * 31 + this.waveHeightDp) * 31 + this.waveHorizontalPaddingDp) * 31 + this.afterWaveDp) * 31 + this.nameSizeSp) * 31 + this.subtitleTopDp) * 31 + this.bottomSpacerDp) * 31 + this.videoBottomPaddingDp;
    }

    @Override
    public final boolean equals(Object object) {
        // Identity short-cut. A null or a foreign type fails the instanceof test below and returns
        // false.
        if (this == object) {
            return true;
        }
        if (!(object instanceof CallStageLayout)) {
            return false;
        }
        CallStageLayout callStageLayout = (CallStageLayout)object;
        // The first mismatching field returns false, and only a full match of all fourteen returns
        // true. This is the same field set hashCode uses, so equal objects hash alike.
        if (this.horizontal != callStageLayout.horizontal) {
            return false;
        }
        if (this.compact != callStageLayout.compact) {
            return false;
        }
        if (this.orbSizeDp != callStageLayout.orbSizeDp) {
            return false;
        }
        if (this.outerHorizontalDp != callStageLayout.outerHorizontalDp) {
            return false;
        }
        if (this.outerVerticalDp != callStageLayout.outerVerticalDp) {
            return false;
        }
        if (this.topSpacerDp != callStageLayout.topSpacerDp) {
            return false;
        }
        if (this.itemGapDp != callStageLayout.itemGapDp) {
            return false;
        }
        if (this.waveHeightDp != callStageLayout.waveHeightDp) {
            return false;
        }
        if (this.waveHorizontalPaddingDp != callStageLayout.waveHorizontalPaddingDp) {
            return false;
        }
        if (this.afterWaveDp != callStageLayout.afterWaveDp) {
            return false;
        }
        if (this.nameSizeSp != callStageLayout.nameSizeSp) {
            return false;
        }
        if (this.subtitleTopDp != callStageLayout.subtitleTopDp) {
            return false;
        }
        if (this.bottomSpacerDp != callStageLayout.bottomSpacerDp) {
            return false;
        }
        if (this.videoBottomPaddingDp != callStageLayout.videoBottomPaddingDp) {
            return false;
        }
        return true;
    }
}
