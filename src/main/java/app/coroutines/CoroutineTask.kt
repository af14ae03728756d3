package app.coroutines

import app.support.Helper
import app.text.ViewModelRef
import kotlinx.coroutines.CoroutineScope

/**
 * The second coroutine TaskCoroutine kind 0 starts, on [ref] and [helper]. Nothing tells its work (none of its inputs
 * has a member anyone reads), so it ends at once.
 */
class CoroutineTask(val ref: ViewModelRef, val helper: Helper) : suspend (CoroutineScope) -> Unit {
    override suspend fun invoke(scope: CoroutineScope) = Unit
}
