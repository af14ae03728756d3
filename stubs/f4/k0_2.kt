// Stand-in for Compose ui's AlignmentLines (internal) under its R8 name: a = its owner, b(coordinator) = the lines
// a coordinator provides, c(coordinator, line) = a line's position there, and the static a(..) =
// addAlignmentLine, which keeps a line's position as the owner sees it (the first found, as merging keeps it).
package f4

class k0_2(@JvmField val a: Any) {
    /** The lines each coordinator on the way provides. */
    val provided = HashMap<j1_2, MutableMap<d4.l_2, Int>>()
    /** The lines merged for the owner, with their positions. */
    val merged = LinkedHashMap<d4.l_2, Int>()

    fun b(coordinator: j1_2): Map<d4.l_2, Int> = provided[coordinator].orEmpty()

    fun c(coordinator: j1_2, line: d4.l_2): Int = provided[coordinator]?.get(line) ?: 0

    companion object {
        @JvmStatic
        fun a(lines: k0_2, line: d4.l_2, position: Int, coordinator: j1_2) {
            lines.merged.putIfAbsent(line, position)
        }
    }
}
