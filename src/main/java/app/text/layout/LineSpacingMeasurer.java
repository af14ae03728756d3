/*
 * Turns a requested line count into height constraints by measuring sample text. On first use it
 * lays out one line and two lines of SampleText and caches two values: the one-line height in
 * baseline and the extra height per added line in slope. Later calls extrapolate linearly from
 * these without laying text out again.
 */
package app.text.layout;

import app.font.FontResolverApi;

import layoutunits.ConstraintBits;
import layoutunits.ConstraintFactory;
import layoutunits.DensityScale;
import layoutunits.Direction;

import ui.chat.Camera;
import ui.chat.ParagraphFactory;

public final class LineSpacingMeasurer {
    public static LineSpacingMeasurer instance;
    public final Direction context;
    public final FontResolverApi densityProvider;
    public final DensityScale fontResolver;
    public final Camera paragraphStyle;
    public final Camera textStyle;
    public float baseline;
    public float slope;

    /**
     * The DensityScale is stored in fontResolver and the FontResolverApi in densityProvider. Both
     * go to createParagraph in that order.
     */
    public LineSpacingMeasurer(Direction direction, Camera textStyle, DensityScale resolver, FontResolverApi fontResolver) {
        this.context = direction;
        this.textStyle = textStyle;
        this.fontResolver = resolver;
        this.densityProvider = fontResolver;
        this.paragraphStyle = ParagraphFactory.resolveDefaults(textStyle, direction);
        // NaN means not yet measured. The first measureOffset call fills both fields.
        this.slope = Float.NaN;
        this.baseline = Float.NaN;
    }

    public final long measureOffset(int lines, long constraints) {
        int height;
        float baseline = this.baseline;
        float slope = this.slope;
        // Measure the one- and two-line sample heights once and cache them.
        if (Float.isNaN(baseline) || Float.isNaN(slope)) {
            long singleLineConstraints = ConstraintFactory.withDefaults(0, 0, 15);
            baseline = ParagraphFactory.createParagraph(SampleText.SAMPLE_LINE, this.paragraphStyle, singleLineConstraints, this.fontResolver, this.densityProvider, 1, 96).getHeight();
            long doubleLineConstraints = ConstraintFactory.withDefaults(0, 0, 15);
            slope = ParagraphFactory.createParagraph(SampleText.DOUBLE_LINE_SAMPLE, this.paragraphStyle, doubleLineConstraints, this.fontResolver, this.densityProvider, 2, 96).getHeight() - baseline;
            this.baseline = baseline;
            this.slope = slope;
        }
        if (lines != 1) {
            // With baseline 20 and slope 18, 3 lines gives round(18*2+20) = 56. The result is then
            // clamped to 0 at the bottom and to the constraints' max height at the top.
            height = Math.round(slope * (lines - 1) + baseline);
            if (height < 0) {
                height = 0;
            }
            int maxLines = ConstraintBits.maxHeight(constraints);
            if (height > maxLines) {
                height = maxLines;
            }
        } else {
            // For exactly one line, the incoming min height is used instead of the measured
            // baseline.
            height = ConstraintBits.minHeight(constraints);
        }
        int maxLines = ConstraintBits.maxHeight(constraints);
        // The width range and max height pass through unchanged, and only the min height is
        // replaced by the computed height.
        return ConstraintFactory.of(ConstraintBits.minWidth(constraints), ConstraintBits.maxWidth(constraints), height, maxLines);
    }
}
