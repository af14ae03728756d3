package app.media2

import kotlinx.coroutines.CoroutineScope
import call.ui.ViewModelTask

// Both modes run the same step.
class DelayedAction(val repository: ViewModelTask, val start: Int, val amount: Int, val mode: Int) : suspend (CoroutineScope) -> Unit {
    override suspend fun invoke(scope: CoroutineScope) {
        // Moves to the sum, so start 3 and amount 2 go to 5. The mode is not read.
        ViewModelTask.moveTo(repository, start + amount)
    }
}
