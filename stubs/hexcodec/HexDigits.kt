// Stands in for okio's hex-digit decoder (private in okio.internal's ByteString code) under the name hexcodec gives
// it: the value of one hex digit, either case.
package hexcodec

object HexDigits {
    @JvmStatic
    fun decodeHexDigit(c: Char): Int = when (c) {
        in '0'..'9' -> c - '0'
        in 'a'..'f' -> c - 'a' + 10
        in 'A'..'F' -> c - 'A' + 10
        else -> throw IllegalArgumentException("Unexpected hex digit: $c")
    }
}
