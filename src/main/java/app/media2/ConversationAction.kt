package app.media2

import app.chat2.ApiClient
import app.chat2.CallMode
import app.chat2.CallTarget
import app.chat2.Conversation

/**
 * A conversation the server answered with, applied on the main thread (CallSession's jobs): kind 3 a group just
 * created (listed first and opened), 6 one the user is no longer in (dropped, and closed if open), 7 a fresh copy
 * (replaces the local one).
 * Built from a [CallTarget] and a [CallMode] it is instead a request that ChatViewModel.launchAction runs on IO
 * with the API client and the session token (PipClickAction): a call link in the target chat for that media,
 * kind 0 for its members only, kind 1 open to guests too; the server's answer is the link.
 */
class ConversationAction private constructor(
    private val viewModel: ChatViewModel?,
    private val conversation: Conversation?,
    private val target: CallTarget?,
    private val mode: CallMode?,
    private val kind: Int,
) : () -> Any?, (ApiClient, String) -> Any? {
    constructor(viewModel: ChatViewModel, conversation: Conversation, kind: Int) : this(viewModel, conversation, null, null, kind)

    constructor(target: CallTarget, mode: CallMode, kind: Int) : this(null, null, target, mode, kind)

    override fun invoke(): Any? {
        val viewModel = viewModel!!
        val conversation = conversation!!
        when (kind) {
            3 -> {
                viewModel.setErrorMessage(null)
                viewModel.conversations.add(0, conversation)
                viewModel.openConversation(conversation)
            }
            6 -> {
                viewModel.conversations.removeAll { it.id == conversation.id }
                if (viewModel.currentConversation()?.id == conversation.id) viewModel.closeConversation()
            }
            else -> viewModel.updateConversation(conversation.id) { conversation }
        }
        return Unit
    }

    override fun invoke(api: ApiClient, token: String): Any? = when (kind) {
        0, 1 -> api.callApi(
            ApiClient.conversationPath(target!!.conversationId) + "/call-link",
            token,
            "POST",
            ApiClient.buildJson("media" to mode!!.media, "guest" to (if (kind == 1) true else null)),
        )
        else -> throw IllegalArgumentException("ConversationAction request kind $kind")
    }
}
