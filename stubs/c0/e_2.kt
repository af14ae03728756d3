// Stands in for foundation's NearestRangeKeyIndexMap (internal) under its R8 name c0.e_2: the keys of the items in a
// range around the visible ones, by index and back. c is the first index held, d the keys array, f(key) an item's
// index (-1 for a key outside the range). The library fills it with app.lambdas.CacheFillLambda, as here.
package c0

import androidx.collection.MutableObjectIntMap
import androidx.compose.foundation.lazy.layout.LazyLayoutIntervalContent
import app.lambdas.CacheFillLambda
import keys.KeyWindow

class e_2(range: IntRange, content: LazyLayoutIntervalContent<*>) {
    private val map: MutableObjectIntMap<Any>
    @JvmField val c: Int
    @JvmField val d: Array<Any?>

    init {
        val list = content.intervals
        val first = range.first
        val last = minOf(range.last, content.itemCount - 1)
        if (last < first) {
            map = MutableObjectIntMap(0)
            c = 0
            d = emptyArray()
        } else {
            val window = KeyWindow(last - first + 1, first)
            map = MutableObjectIntMap(window.keys.size)
            val fill = CacheFillLambda(first, last, map, window)
            list.forEach(first, last) { fill.invoke(it) }
            c = first
            d = window.keys
        }
    }

    fun f(key: Any?): Int = if (key == null) -1 else map.getOrDefault(key, -1)
}
