// Stands in for okio's bounds check (okio's checkOffsetAndCount, internal to okio) under the name bytes gives it:
// hands on to okio's own.
@file:Suppress("INVISIBLE_MEMBER", "INVISIBLE_REFERENCE")

package bytes

object ByteChecks {
    @JvmStatic
    fun checkOffsetAndCount(size: Long, offset: Long, byteCount: Long) {
        okio.checkOffsetAndCount(size, offset, byteCount)
    }
}
