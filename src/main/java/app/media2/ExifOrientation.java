/*
 * An immutable pair of an orientation value and a readable flag, with value-based equals, hashCode
 * and toString.
 */
package app.media2;

public final class ExifOrientation {
    public final int value;
    public final boolean readable;

    public ExifOrientation(int value, boolean readable) {
        this.value = value;
        this.readable = readable;
    }

    @Override
    public final boolean equals(Object o) {
        if (this == o) {
            return true;
        }
        if (!(o instanceof ExifOrientation)) {
            return false;
        }
        ExifOrientation other = (ExifOrientation) o;
        if (value != other.value) {
            return false;
        }
        return readable == other.readable;
    }

    @Override
    public final int hashCode() {
        // Computes 31 × value + Boolean.hashCode(readable), so value 6 with readable true gives
        // 186 + 1231 = 1417.
        int h = Integer.hashCode(value) * 31;
        return Boolean.hashCode(readable) + h;
    }

    @Override
    public final String toString() {
        return "ExifOrientation(value=" + value + ", readable=" + readable + ")";
    }
}
