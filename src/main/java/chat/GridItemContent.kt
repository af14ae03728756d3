/*
 * Draws one square cell of a lazy picker grid. The grid passes the cell's index, and the cell
 * looks up its item in items and compares it with selection's current value. That comparison picks
 * the container colors from colors. A tap hands the item to onSelect, and whatever onSelect
 * returns is dropped.
 */
package chat

import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.aspectRatio
import androidx.compose.foundation.lazy.grid.LazyGridItemScope
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.ColorScheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composer
import androidx.compose.runtime.State
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.unit.dp
import u2.q_2

/** One cell of a picker grid: the item at the index, highlighted when it is the selection; a tap picks it. */
class GridItemContent(
    private val items: List<*>,
    private val selection: State<Any?>,
    private val label: String,
    private val colors: ColorScheme,
    private val onSelect: (Any?) -> Any?,
) : (LazyGridItemScope, Int, Composer, Int) -> Unit {
    override fun invoke(scope: LazyGridItemScope, index: Int, composer: Composer, changed: Int) = q_2.call(composer, changed) {
        // The index must be within items, so the grid's item count has to match items' size or
        // this throws.
        val item = items[index]
        // This is equality, not identity, so any item equal to the selection shows as selected.
        val selected = item == selection.value
        Box(
            Modifier.aspectRatio(1f).clip(RoundedCornerShape(8.dp))
                .background(if (selected) colors.primaryContainer else colors.surfaceVariant)
                .clickable(onClickLabel = label) { onSelect(item) },
            contentAlignment = Alignment.Center,
        ) {
            Text(item.toString(), color = if (selected) colors.onPrimaryContainer else colors.onSurfaceVariant)
        }
    }
}
