package app.actions

import app.chat2.Session
import app.chat2.User
import app.media2.ChatViewModel

/** Puts what a background load read into the view model's state on the main thread; [kind] picks which. */
class ActionTask3 private constructor(private val kind: Int, private val viewModel: ChatViewModel, private val first: Any?, private val second: Any?) : () -> Unit {

    /** Kind 14: the account's drafts kept on the server, by chat id, as [session] read them. */
    constructor(drafts: Map<String, String>, viewModel: ChatViewModel, session: Session, kind: Int) : this(kind, viewModel, drafts, session)

    /** Kind 15: the friends and the incoming friend requests. */
    constructor(viewModel: ChatViewModel, friends: List<User>, requests: List<User>, kind: Int) : this(kind, viewModel, friends, requests)

    @Suppress("UNCHECKED_CAST")
    override fun invoke() {
        when (kind) {
            14 -> {
                // A draft typed on this phone wins over the server's copy.
                if (viewModel.getActiveCall()?.sessionId != (second as Session).sessionId) return
                (first as Map<String, String>).forEach { (chatId, body) -> viewModel.drafts.putIfAbsent(chatId, body) }
            }
            15 -> {
                viewModel.contacts.clear()
                viewModel.contacts.addAll(first as List<User>)
                viewModel.friendRequests.clear()
                viewModel.friendRequests.addAll(second as List<User>)
            }
        }
    }
}
