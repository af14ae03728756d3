/*
 * A suspending step that scrolls the lazy list held as repository straight to item start + amount.
 * For example, start 10 and amount 3 give index 13.
 */
package app.media2

import kotlinx.coroutines.CoroutineScope
import androidx.compose.foundation.lazy.LazyListState as ViewModelTask

// Both modes run the same step.
class DelayedAction(val repository: ViewModelTask, val start: Int, val amount: Int, val mode: Int) : suspend (CoroutineScope) -> Unit {
    override suspend fun invoke(scope: CoroutineScope) {
        repository.scrollToItem(start + amount)
    }
}
