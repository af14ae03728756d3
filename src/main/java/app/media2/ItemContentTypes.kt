package app.media2

/**
 * The content type of a lazy list's item at an index (the content-type lambda of `items(list)`, R8-merged;
 * kind 6): the message list gives its rows no type.
 */
class ItemContentTypes(private val items: List<*>, private val kind: Int) : (Int) -> Any? {
    override fun invoke(index: Int): Any? = null
}
