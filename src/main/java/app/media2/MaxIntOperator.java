/*
 * Picks the larger of two ints, so a reduction over 3, 9 and 4 yields 9.
 */
package app.media2;

import java.util.function.IntBinaryOperator;

public final class MaxIntOperator implements IntBinaryOperator {
    @Override // java.util.function.IntBinaryOperator
    public final int applyAsInt(int left, int right) {
        return Math.max(left, right);
    }
}
