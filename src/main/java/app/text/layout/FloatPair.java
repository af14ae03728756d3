package app.text.layout;

public abstract class FloatPair {
    public static final long NAN_PACKED = packFloats(Float.NaN, Float.NaN);
    public static final int DEFAULT_FLAGS = 0;

    // First value in the high 32 bits, second in the low 32 bits.
    public static long packFloats(float first, float second) {
        // The mask stops the low word from sign-extending over the high word, so packFloats(1f,
        // 0f) gives 0x3F80000000000000.
        return (Float.floatToRawIntBits(second) & 4294967295L) | (((long) Float.floatToRawIntBits(first)) << 32);
    }
}
