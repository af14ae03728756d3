// Stand-in for R8's outlined helpers of Kotlin data classes (toString's closing append, hashCode's 31-fold
// step), which the decompiled value classes call under this name.
package support;

public final class DataClassSupport {
    private DataClassSupport() {
    }

    // Appends the last field and the closing character, and returns the text.
    public static String closeWith(StringBuilder sb, int value, char close) {
        sb.append(value);
        sb.append(close);
        return sb.toString();
    }

    // One hashCode step: adds the field's hash to the running hash, then multiplies.
    public static int mixBoolean(int hash, int multiplier, boolean value) {
        return (hash + Boolean.hashCode(value)) * multiplier;
    }

    public static int mixInt(int value, int hash, int multiplier) {
        return (hash + Integer.hashCode(value)) * multiplier;
    }
}
