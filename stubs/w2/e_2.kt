// Stand-in for a Compose runtime list under its R8 name (its internal object lists): items kept in the order added (b).
package w2

class e_2 {
    val items: MutableList<Any?> = mutableListOf()

    fun b(item: Any?) {
        items.add(item)
    }
}
