/*
 * An inclusive char range with step 1, whose start and end read the progression's first and last.
 * The suppression lifts visibility checks for this file.
 */
@file:Suppress("INVISIBLE_MEMBER", "INVISIBLE_REFERENCE")

package app.text

class CharRange(start: Char, endInclusive: Char) : CharProgression(start, endInclusive, 1) {
    val start: Char get() = first
    val endInclusive: Char get() = last

    companion object {
        @JvmField val EMPTY: CharRange = CharRange('\u0001', '\u0000')
    }

    override fun equals(other: Any?): Boolean {
        // Two empty ranges are equal regardless of their bounds.
        return other is CharRange && (start > endInclusive && other.start > other.endInclusive || start == other.start && endInclusive == other.endInclusive)
    }

    override fun hashCode(): Int {
        return if (start <= endInclusive) {
            // Every empty range hashes to -1, which matches equals. For 'a'..'c' the hash is
            // 31*97+99 = 3106.
            31 * start.code + endInclusive.code
        } else {
            -1
        }
    }

    override fun toString(): String {
        return "$start..$endInclusive"
    }
}
