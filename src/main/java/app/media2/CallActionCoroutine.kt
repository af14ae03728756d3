/*
 * Runs one of three background account actions chosen by variant, calling the view model's API
 * client and then pushing UI changes through runOnMain on the given scope. Variant 0 makes sure a
 * friendship exists, closes the invite sheet and opens a direct conversation. Variant 1 sends a
 * request answer and refreshes, and other variants save the profile and apply the returned member.
 * Each caught API failure becomes a snackbar message launched on the view model's scope.
 */
package app.media2

import app.chat2.JsonMappers
import androidx.lifecycle.viewModelScope
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch

/**
 * Holds three actions picked by variant: 0 adds a contact and opens a direct conversation, 1
 * answers a request, and any other value saves the profile (label is the name, contactId the bio). What
 * label means depends on the variant.
 */
class CallActionCoroutine(
    val variant: Int,
    val viewModel: ChatViewModel,
    val session: app.chat2.Session,
    val label: String,
    val contactId: String?,
) : suspend (CoroutineScope) -> Unit {
    /** The merged-lambda form: captured values, the continuation (unused), then the variant. */
    constructor(viewModel: ChatViewModel, session: app.chat2.Session, label: String, contactId: String?, continuation: Any?, variant: Int) :
        this(variant, viewModel, session, label, contactId)

    /**
     * Lets the object be launched as a suspend block on a scope; all work happens in
     * invokeSuspend.
     */
    override suspend fun invoke(scope: CoroutineScope) = invokeSuspend(scope)

    suspend fun invokeSuspend(scope: CoroutineScope) {
        // A null contactId reaches every API call below as an empty string rather than null.
        val contactId = contactId.orEmpty()
        when (variant) {
            0 -> {
                val accountId = session.sessionId
                try {
                    // A label of "incoming" accepts the pending request, "friend" skips the
                    // request step, and any other label sends a new request.
                    if (label ==  "incoming") {
                        viewModel.apiClient.acceptFriendRequest(accountId, contactId)
                    } else if (label !=  "friend") {
                        try {
                            // A failed send is swallowed so the direct conversation is still
                            // opened.
                            viewModel.apiClient.sendFriendRequest(accountId, contactId, "", "")
                        } catch (ignored: Exception) {
                        }
                    }
        
                    // The sheet is closed before the conversation request; when runOnMain reports
                    // false the action stops here and no chat is opened.
                    val ok = viewModel.runOnMain(scope) {
                        viewModel.inviteSubSheet = InviteSheetKind.NONE
                    }
                    if (!ok) return
        
                    // Looks in the contacts first, then at conversation peers. The member may be
                    // null.
                    val member = viewModel.contacts.find {
                        it.id ==  contactId
                    } ?: viewModel.conversations.find {
                        it.peer?.id ==  contactId
                    }?.peer
                    // The member's own choice, else default_secret, as every new direct chat decides.
                    val conversation = viewModel.apiClient.openDirectConversation(accountId, contactId, viewModel.opensSecret(member))
                    // Search input and results are cleared in the same main-thread block that
                    // opens the chat.
                    val ok2 = viewModel.runOnMain(scope) {
                        viewModel.inviteSubSheet = InviteSheetKind.NONE
                        viewModel.contactSearch = ""
                        viewModel.contactResults = null
                        viewModel.openConversation(conversation)
                    }
                    if (ok2) {
                        return
                    }
                } catch (e: java.lang.Exception) {
                    viewModel.runOnMain(scope) {
                        // showSnackbar suspends, so it is launched on the view model's scope
                        // instead of running inside the runOnMain block.
                        viewModel.viewModelScope.launch { viewModel.snackbar.showSnackbar(JsonMappers.errorMessage(e, "Arkadaş eklenemedi")) }
                    }
                    return
                }
                return
            }
            1 -> {
                val accountId = session.sessionId
                try {
                    // The label and contactId are passed as they stand, and refresh runs only
                    // after the call succeeds.
                    viewModel.apiClient.respondToRequest(accountId, label, contactId)
                    viewModel.runOnMain(scope) {
                        viewModel.refresh()
                    }
                } catch (e: java.lang.Exception) {
                    viewModel.runOnMain(scope) {
                        viewModel.viewModelScope.launch { viewModel.snackbar.showSnackbar(JsonMappers.errorMessage(e, "İşlem başarısız!")) }
                    }
                }
                return
            }
            else -> {
                try {
                    // The member returned by the server, not the local inputs, is applied to the
                    // session before refreshing.
                    val member = viewModel.apiClient.updateProfile(session.sessionId, label, contactId)
                    viewModel.runOnMain(scope) {
                        viewModel.applyMemberUpdate(session, member)
                        viewModel.refresh()
                    }
                    return
                } catch (e: java.lang.Exception) {
                    viewModel.runOnMain(scope) {
                        viewModel.viewModelScope.launch { viewModel.snackbar.showSnackbar(JsonMappers.errorMessage(e, "İşlem başarısız!")) }
                    }
                    return
                }
            }
        }
    }
}
