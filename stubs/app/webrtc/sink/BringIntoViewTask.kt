// Stand-in for the R8 suspend lambda FocusableNode launches once focused (bringIntoView of its node; kind 25 of its
// merged class): hands on to Compose's bringIntoView.
package app.webrtc.sink

import app.call.CallOwner
import kotlin.coroutines.Continuation
import kotlinx.coroutines.CoroutineScope

class BringIntoViewTask(
    private val owner: CallOwner,
    @Suppress("UNUSED_PARAMETER") completion: Continuation<*>?,
    private val kind: Int,
) : suspend (CoroutineScope) -> Unit {
    override suspend fun invoke(scope: CoroutineScope) {
        app.ui.scroll.bringIntoView(owner) { null }
    }
}
