package app.chat3

import app.media2.ChatViewModel
import kotlinx.coroutines.CoroutineScope

/** Puts a background answer into the view model on the main thread; kind 1 (loadPasskeyEnabled): passkey sign-in on or off. */
class ViewModelUpdateTask(val owner: ChatViewModel, val value: Boolean, completion: Any?, val kind: Int) : suspend (CoroutineScope) -> Unit {
    override suspend fun invoke(scope: CoroutineScope) {
        owner.passkeyEnabled.value = value
    }
}
