// Stands in for foundation's LazyGridIntervalContent (internal) under its R8 name g2.j_2: the scope a lazy grid's
// content runs in (the library's LazyGridScope is sealed, so the content here is written against this class), which
// keeps its items as intervals on the real LazyLayoutIntervalContent. n = items(count, key, contentType, itemContent).
package g2

import androidx.compose.foundation.lazy.grid.LazyGridItemScope
import androidx.compose.foundation.lazy.layout.LazyLayoutIntervalContent
import androidx.compose.foundation.lazy.layout.MutableIntervalList
import androidx.compose.runtime.Composable

// The content comes as the JVM's Function1, as the callers hold it.
class j_2(content: kotlin.jvm.functions.Function1<*, *>) : LazyLayoutIntervalContent<j_2.Item>() {

    /** One items call of the content. */
    class Item(
        override val key: ((Int) -> Any)?,
        override val type: (Int) -> Any?,
        val item: @Composable LazyGridItemScope.(Int) -> Unit,
    ) : LazyLayoutIntervalContent.Interval

    override val intervals = MutableIntervalList<Item>()

    init {
        @Suppress("UNCHECKED_CAST")
        ((content as Any) as (j_2) -> Unit)(this)
    }

    @Suppress("UNCHECKED_CAST")
    fun n(count: Int, key: ((Int) -> Any)?, contentType: (Int) -> Any?, itemContent: Any) {
        intervals.addInterval(count, Item(key, contentType, itemContent as @Composable LazyGridItemScope.(Int) -> Unit))
    }
}
