// Stand-in for Compose's IntOffset as a value holder: packed is x in the high 32 bits, y in the low 32.
package app.unit

class PackedOffset(val packed: Long) {
    companion object {
        fun equalsPacked(a: Long, b: Long): Boolean = a == b
    }
}
