// Stands in for Compose's IntSize/Size in their compiled (inline-class) form: a Long with the width in the upper
// 32 bits and the height in the lower 32. [packed] is the boxed form's value.
package unit

class PackedSize(@JvmField val packed: Long) {
    companion object {
        @JvmStatic fun equal(a: Long, b: Long): Boolean = a == b
        @JvmStatic fun equalsPacked(a: Long, b: Long): Boolean = a == b
        @JvmStatic fun width(packed: Long): Int = (packed shr 32).toInt()
        @JvmStatic fun height(packed: Long): Int = packed.toInt()
    }
}
