// Stands in for foundation's LazyListIntervalContent (internal) under the invented name call.ui.LazyScope: the
// LazyListScope a lazy list's content runs in, which keeps its items as intervals on the real
// LazyLayoutIntervalContent. k() is the interval list (c its item count), j an item's content type, l its key.
package call.ui

import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.foundation.lazy.LazyListScope
import androidx.compose.foundation.lazy.layout.IntervalList
import androidx.compose.foundation.lazy.layout.LazyLayoutIntervalContent
import androidx.compose.foundation.lazy.layout.MutableIntervalList
import androidx.compose.runtime.Composable
import androidx.compose.runtime.Composer

// The content comes as the JVM's Function1, as the callers hold it.
class LazyScope(content: kotlin.jvm.functions.Function1<*, *>) : LazyLayoutIntervalContent<LazyScope.Item>(), LazyListScope {

    /** One item call or items call of the content: its keys, content types and item content. */
    class Item(
        override val key: ((Int) -> Any)?,
        override val type: (Int) -> Any?,
        val item: @Composable LazyItemScope.(Int) -> Unit,
    ) : LazyLayoutIntervalContent.Interval

    /** The intervals, with c the item count they hold. */
    class Intervals {
        val list = MutableIntervalList<Item>()

        val c: Int get() = list.size

        fun add(size: Int, item: Item) = list.addInterval(size, item)
    }

    private val added = Intervals()

    override val intervals: IntervalList<Item> get() = added.list

    init {
        @Suppress("UNCHECKED_CAST")
        ((content as Any) as (LazyListScope) -> Unit)(this)
    }

    fun k(): Intervals = added

    fun j(index: Int): Any? = getContentType(index)

    fun l(index: Int): Any = getKey(index)

    override fun item(key: Any?, contentType: Any?, content: @Composable LazyItemScope.() -> Unit) {
        added.add(
            1,
            Item(if (key != null) { _: Int -> key } else null, { _: Int -> contentType }, { content() }),
        )
    }

    override fun items(
        count: Int,
        key: ((index: Int) -> Any)?,
        contentType: (index: Int) -> Any?,
        itemContent: @Composable LazyItemScope.(index: Int) -> Unit,
    ) {
        added.add(count, Item(key, contentType, itemContent))
    }

    /** Composes the item at index in scope, as the list's item provider does. */
    fun item(scope: LazyItemScope, index: Int, composer: Composer) {
        withInterval(index) { localIndex, interval ->
            @Suppress("UNCHECKED_CAST")
            (interval.item as (LazyItemScope, Int, Composer, Int) -> Unit)(scope, localIndex, composer, 0)
        }
    }
}
