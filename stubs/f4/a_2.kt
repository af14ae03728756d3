// Stand-in for Compose ui's AlignmentLinesOwner (internal) under its R8 name: N() = whether it was placed and its
// lines are wanted, b() = its AlignmentLines (b = dirty, i = the lines it provides), M() = layoutChildren, f() =
// its inner coordinator.
package f4

class a_2(private val inner: j1_2) {
    @JvmField var placed: Boolean = false
    private val lines = LinesState()

    class LinesState {
        @JvmField var b: Boolean = false
        @JvmField val i: MutableMap<d4.l_2, Int> = LinkedHashMap()
    }

    fun N(): Boolean = placed

    fun b(): LinesState = lines

    fun M() {
        lines.b = false
    }

    fun f(): j1_2 = inner
}
