package lambdas

/** A lazy list's or grid's key by index (kind 21): [keyOf] given the index and the item there. */
class IndexedLambda(private val kind: Int, private val keyOf: (Any, Any) -> Any, private val items: List<*>) : (Int) -> Any {
    override fun invoke(index: Int): Any = keyOf(index, items[index]!!)
}
