// Stand-in for Compose foundation's LazyGridSpanLayoutProvider (internal) under its R8 name: c = the slots per
// line, a(index, slots) = the line the item [index] falls on when every item takes one slot.
package f2

class o_2(@JvmField val c: Int) {
    fun a(index: Int, slotsPerLine: Int): Int = index / maxOf(slotsPerLine, 1)
}
