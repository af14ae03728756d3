// Stand-in for Compose ui's ruler/alignment-line collector of a layout node (the RulerScope a node's rulers are
// provided in): the values put for each ruler, the node's first root offset and size, and a dirty flag.
package app.node

class LineCollector(val coordinator: LayoutCoordinator) {
    var dirty: Boolean = false

    /** Packed root offset; this sentinel until captured. */
    var rootOffset: Long = 9223372034707292159L

    /** Packed size, width in the high 32 bits and height in the low 32. */
    var size: Long = 0L

    val values: MutableMap<Any?, Int> = LinkedHashMap()

    fun put(ruler: Any?, value: Int) {
        values[ruler] = value
    }
}
