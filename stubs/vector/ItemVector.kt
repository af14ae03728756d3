// Stands in for Compose runtime's MutableVector under the name vector gives it: an array-backed list whose
// [content] array is read directly.
package vector

class ItemVector(@JvmField var content: Array<Any?> = arrayOfNulls(16)) {
    @JvmField var size: Int = 0

    fun add(item: Any?) {
        if (size == content.size) content = content.copyOf(maxOf(16, size * 2))
        content[size++] = item
    }

    fun removeAt(index: Int): Any? {
        val item = content[index]
        System.arraycopy(content, index + 1, content, index, size - index - 1)
        content[--size] = null
        return item
    }
}
