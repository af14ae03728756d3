// Stands in for Compose runtime's MutableVector under the name collection gives it (its array is read as
// [items]), and for a layout node's child list (LayoutNode's _foldedChildren) read through [vector].
package collection

class ObjectVector<T>(@JvmField var items: Array<T?>) {
    @JvmField var size: Int = 0

    fun add(item: T) {
        if (size == items.size) items = items.copyOf(maxOf(16, size * 2))
        items[size++] = item
    }

    fun removeLast(): T? {
        if (size == 0) return null
        val item = items[--size]
        items[size] = null
        return item
    }
}

class ChildList<T>(@JvmField val vector: ObjectVector<T>) {
    fun get(index: Int): T? = vector.items[index]
}
