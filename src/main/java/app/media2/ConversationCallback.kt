package app.media2

import androidx.compose.runtime.MutableState
import app.chat2.ApiClient
import app.chat2.CallTarget
import app.chat2.Conversation
import app.chat2.JsonMappers
import app.chat2.User

/**
 * A group request that ChatViewModel.requestAction runs off the main thread with the API client and
 * the session token. Kind 3 loads the group's banned users (ChatUpdateAction's refresh after an unban).
 * Kinds 1 and 2 are instead the answer ChatViewModel.launchAction hands back on the main thread (the answer, the
 * failure) for a call link of [target] (PipClickAction): its address goes to [linkState], which shows it; kind 1 is
 * a members' link, 2 a guests' link.
 */
class ConversationCallback(private val conversation: Conversation?, private val kind: Int) : (Any?, Any?) -> Any? {
    private var viewModel: ChatViewModel? = null
    private var target: CallTarget? = null
    private var linkState: MutableState<Any?>? = null

    @Suppress("UNCHECKED_CAST")
    constructor(target: CallTarget, viewModel: ChatViewModel, linkState: MutableState<*>, kind: Int) : this(null, kind) {
        this.viewModel = viewModel
        this.target = target
        this.linkState = linkState as MutableState<Any?>
    }

    constructor(viewModel: ChatViewModel, target: CallTarget, linkState: MutableState<*>) : this(target, viewModel, linkState, 1)

    override fun invoke(api: Any?, token: Any?): Any? {
        if (kind == 1 || kind == 2) return onCallLink(api as org.json.JSONObject?, token as Throwable?)
        val chat = conversation ?: return emptyList<User>()
        return when (kind) {
            3 -> {
                val list = (api as ApiClient).callApi(ApiClient.conversationPath(chat.id) + "/bans", token as String).optJSONArray("users")
                List(list?.length() ?: 0) { JsonMappers.parseUser(list!!.getJSONObject(it)) }
            }
            else -> throw IllegalArgumentException("ConversationCallback kind $kind")
        }
    }

    private fun onCallLink(answer: org.json.JSONObject?, failure: Throwable?) {
        val viewModel = viewModel!!
        val url = answer?.optString("url").orEmpty()
        if (failure != null || url.isBlank()) {
            viewModel.showMessage(failure?.message ?: "Arama bağlantısı oluşturulamadı")
            return
        }
        linkState!!.value = url
        viewModel.showNotice(if (kind == 2) "“${target!!.title}” için misafir bağlantısı hazır" else "“${target!!.title}” için arama bağlantısı hazır")
    }
}
