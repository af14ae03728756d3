// Stands in for Compose's MutableVector (androidx.compose.runtime.collection), whose array constructor and
// content are internal: a growable array whose backing array the copies read.
package app.collections

class MutableArrayVector<T>(var content: Array<T?>) {
    var size = 0
        private set

    fun add(element: T): Boolean {
        if (size == content.size) content = content.copyOf(size * 2 + 1)
        content[size++] = element
        return true
    }

    fun remove(element: T): Boolean {
        val i = (0 until size).firstOrNull { content[it] == element } ?: return false
        System.arraycopy(content, i + 1, content, i, size - i - 1)
        content[--size] = null
        return true
    }
}
