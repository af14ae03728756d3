package app.jobs

import android.app.Activity
import app.callbacks.RetryHandler
import app.chat2.Session
import app.media2.ChatViewModel
import kotlin.coroutines.Continuation
import kotlinx.coroutines.CoroutineScope

/**
 * A session's job that ActionRunner launches in the view model's scope, by kind. Kind 9 checks the account's Play
 * purchases again (the Plus card's retry): the subscriptions Play holds go to the server's claim as a bought one's
 * do (ChatViewModel.onCaptchaItemsLoaded); without a store (as here) the check fails and says so. [handler] gets
 * the purchases, or null, on the main thread. [activity] is the screen the check was started from; it stays
 * unused while the check shows nothing of Play's own.
 */
class ChatRun(
    private val activity: Activity,
    private val owner: ChatViewModel,
    private val handler: RetryHandler,
    private val session: Session,
    @Suppress("UNUSED_PARAMETER") completion: Continuation<*>?,
    private val kind: Int,
) : suspend (CoroutineScope) -> Unit {
    override suspend fun invoke(scope: CoroutineScope) {
        when (kind) {
            9 -> {
                val items = runCatching { owner.getCaptchaClient().fetchItems() }
                owner.runOnMain(owner.toSessionRef(session)) {
                    items.onSuccess { owner.onCaptchaItemsLoaded(it) }
                        .onFailure { owner.showMessage(it.message ?: "Google Play satın almaları okunamadı") }
                    handler(items.getOrNull())
                }
            }
            else -> throw IllegalArgumentException("ChatRun kind $kind")
        }
    }
}
