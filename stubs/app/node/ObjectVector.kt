// Stand-in for Compose's MutableVector / MutableObjectList as the R8 code reads them (content array, size or
// count); used by the stand-ins of app.node, app.layout and app.platform.
package app.node

class ObjectVector<T> {
    var content: Array<Any?> = arrayOfNulls(16)
        private set
    var size: Int = 0
        private set
    val count: Int get() = size

    fun isNotEmpty(): Boolean = size > 0

    fun add(element: T) {
        if (size == content.size) content = content.copyOf(size * 2)
        content[size++] = element
    }

    @Suppress("UNCHECKED_CAST")
    fun get(index: Int): T {
        if (index < 0 || index >= size) throw IndexOutOfBoundsException("Index $index, size $size")
        return content[index] as T
    }

    fun clear() {
        content.fill(null, 0, size)
        size = 0
    }
}
