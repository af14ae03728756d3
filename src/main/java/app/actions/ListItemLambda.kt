/*
 * Wraps a list as a one-argument function keyed by index; every kind takes the same path, reading
 * items[index], so an index outside 0 until size throws, and otherwise the call returns null.
 */
package app.actions

internal class ListItemLambda(
    private val kind: Int,
    private val items: List<*>,
) : Function1<Int, Any?> {
    override fun invoke(index: Int): Any? {
        when (kind) {
            0 -> items[index]
            1 -> items[index]
            2 -> items[index]
            3 -> items[index]
            4 -> items[index]
            5 -> items[index]
            6 -> items[index]
            7 -> items[index]
            8 -> items[index]
            9 -> items[index]
            10 -> items[index]
            11 -> items[index]
            12 -> items[index]
            else -> items[index]
        }
        return null
    }
}
