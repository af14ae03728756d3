// Stands in for Compose ui-geometry's Offset boxed (its packed form: x's float bits in the upper 32 bits, y's in
// the lower 32) under the name geometry gives it.
package geometry

class PackedOffset(@JvmField val packed: Long) {
    val x: Float get() = Float.fromBits((packed shr 32).toInt())
    val y: Float get() = Float.fromBits(packed.toInt())
}
