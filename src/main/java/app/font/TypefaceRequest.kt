/*
 * Bundles the inputs of one typeface lookup as a value type whose equality and hash cover all five
 * fields, so equal requests can be matched, for example as map keys. A null family or cache key
 * contributes 0 to the hash.
 */
package app.font

internal class TypefaceRequest(
    val fontFamily: FontFamily?,
    val fontWeight: FontWeight,
    val fontStyle: Int,
    val fontSynthesis: Int,
    val resourceLoaderCacheKey: Any?
) {
    /**
     * Returns `true` if this object is the same as the [other] object.
     */
    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other !is TypefaceRequest) return false
        // Fields are checked in declaration order, and the first mismatch returns false, so
        // identical requests pass all five checks.
        if (fontFamily != other.fontFamily) return false
        if (fontWeight != other.fontWeight) return false
        if (fontStyle != other.fontStyle) return false
        if (fontSynthesis != other.fontSynthesis) return false
        if (resourceLoaderCacheKey != other.resourceLoaderCacheKey) return false

        return true
    }

    /**
     * Returns a hash code value for the object.
     */
    override fun hashCode(): Int {
        // Folds the fields with the usual multiplier of 31, so a weight-only difference such as
        // 400 against 700 changes the result by 300 times 31 cubed.
        var result = fontFamily?.hashCode() ?: 0
        result = 31 * result + fontWeight.hashCode()
        result = 31 * result + fontStyle
        result = 31 * result + fontSynthesis
        result = 31 * result + (resourceLoaderCacheKey?.hashCode() ?: 0)
        return result
    }

    /**
     * Returns a string representation of the object.
     */
    override fun toString(): String {
        // Style and synthesis codes are printed by name: style 0 is Normal and 1 is Italic, while
        // synthesis 0, 1, 2 and 65535 are None, Weight, Style and All. Any other code prints as
        // Invalid, so style 2 gives fontStyle=Invalid.
        return "TypefaceRequest(" +
                "fontFamily=$fontFamily, " +
                "fontWeight=$fontWeight, " +
                "fontStyle=${if (fontStyle == 0) "Normal" else if (fontStyle == 1) "Italic" else "Invalid"}, " +
                "fontSynthesis=${when (fontSynthesis) {
                    0 -> "None"
                    1 -> "Weight"
                    2 -> "Style"
                    65535 -> "All"
                    else -> "Invalid"
                }}, " +
                "resourceLoaderCacheKey=$resourceLoaderCacheKey" +
                ")"
    }
}
