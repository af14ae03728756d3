// Stand-in for Compose's MutableVector (the text input command queue) under the name dispatch gives it: items,
// size, add and clear.
package dispatch

class Dispatcher {
    var items: Array<Any?> = arrayOfNulls(16)
        private set
    var size = 0
        private set

    fun add(item: Any?) {
        if (size == items.size) items = items.copyOf(size * 2)
        items[size++] = item
    }

    fun clear() {
        items.fill(null, 0, size)
        size = 0
    }
}
