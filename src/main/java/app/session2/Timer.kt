package app.session2

import app.text.ViewModelRef
import kotlinx.coroutines.CoroutineScope

/**
 * The first coroutine TaskCoroutine kind 0 starts, on [ref] and [locale]. Nothing tells its work (none of its inputs
 * has a member anyone reads), so it ends at once.
 */
class Timer(val ref: ViewModelRef, val locale: LocaleRef) : suspend (CoroutineScope) -> Unit {
    override suspend fun invoke(scope: CoroutineScope) = Unit
}
