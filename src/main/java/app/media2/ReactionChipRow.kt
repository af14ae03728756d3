package app.media2

/**
 * The key of a lazy list's item at an index: [keys] applied to that element of [items] (the key lambda of
 * `items(list, key)`, R8-merged; kind 20).
 */
class ReactionChipRow(private val kind: Int, private val keys: (Any?) -> Any, private val items: List<*>) : (Int) -> Any {
    override fun invoke(index: Int): Any = keys(items[index])
}
