package app.coroutines

import app.chat2.ApiClient
import app.chat2.Conversation
import app.chat2.Session
import app.media2.ChatViewModel
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.delay
import kotlin.coroutines.Continuation

/**
 * Uploads [conversation]'s draft [text] for the account, so its other devices find it (ActionTask 21 starts it
 * as the draft changes and cancels the one before, so only the latest text is sent). A failure keeps the draft
 * on this phone only.
 */
class CoroutineTask2(
    private val viewModel: ChatViewModel,
    private val session: Session,
    private val conversation: Conversation?,
    private val text: String?,
    @Suppress("UNUSED_PARAMETER") completion: Continuation<Unit>?,
    private val kind: Int = 0,
    private val onLoaded: ((Any?) -> Unit)? = null,
) : suspend (CoroutineScope) -> Unit {

    /** Kind 16 (ActionInvoker's last kind): the account's passkeys, handed to [onLoaded] on the main thread. */
    constructor(viewModel: ChatViewModel, session: Session, onLoaded: (Any?) -> Unit, completion: Continuation<Unit>?, kind: Int) :
        this(viewModel, session, null, null, completion, kind, onLoaded)

    override suspend fun invoke(scope: CoroutineScope) {
        if (kind == 16) {
            val passkeys = runCatching { viewModel.api.listPasskeys(session.sessionId) }
            passkeys.onSuccess { viewModel.runOnMain(viewModel.toSessionRef(session)) { onLoaded!!(it) } }
            return
        }
        val conversation = conversation!!
        val text = text!!
        // Typing goes on for a moment: a newer draft cancels this one before it is sent.
        delay(1_000L)
        runCatching {
            viewModel.api.callApi(
                ApiClient.conversationPath(conversation.id) + "/draft", session.sessionId, "PUT",
                ApiClient.buildJson(Pair("body", text.take(4096))),
            )
        }
    }
}
