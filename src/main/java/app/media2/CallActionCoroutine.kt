package app.media2

import kotlinx.coroutines.CoroutineScope

/**
 * Holds three actions picked by variant: 0 adds a contact and opens a direct conversation, 1
 * answers a request, and any other value applies a contact action. What label means depends on the
 * variant.
 */
class CallActionCoroutine(
    val variant: Int,
    val viewModel: ChatViewModel,
    val session: app.chat2.Session,
    val label: String,
    val contactId: String,
) {
    suspend fun invokeSuspend(scope: CoroutineScope) {
        when (variant) {
            0 -> {
                val accountId = session.sessionId
                try {
                    // "incoming" accepts a pending request, "friend" sends nothing, and any other
                    // label sends a new request.
                    if (label ==  "incoming") {
                        viewModel.apiClient.acceptFriendRequest(accountId, contactId)
                    } else if (label !=  "friend") {
                        // A failed send is swallowed, so the conversation still opens.
                        try {
                            viewModel.apiClient.sendFriendRequest(accountId, contactId, "", "")
                        } catch (ignored: Exception) {
                        }
                    }
        
                    val ok = viewModel.runOnMain(scope) {
                        viewModel.inviteSubSheet = InviteSheetKind.NONE
                    }
                    // When runOnMain returns false, stop here without opening a conversation.
                    if (!ok) return
        
                    // Looks in filterEvents first, then at conversation peers. The member may be
                    // null.
                    val member = viewModel.filterEvents.find {
                        it.id ==  contactId
                    } ?: viewModel.conversations.find {
                        it.peer?.id ==  contactId
                    }?.peer
                    // default_secret counts as true when unset. Only the "secret" result opens a
                    // secret conversation.
                    val chatType = JsonMappers.resolveChatType(member, viewModel.chatTypeOverrides.toList(), viewModel.prefs.getBoolean("default_secret", true))
                    val conversation = viewModel.apiClient.openDirectConversation(accountId, contactId, chatType ==  "secret")
                    // Clears the sheet and search state in the same main-thread block that opens
                    // the conversation.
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
                        viewModel.snackbar.showSnackbar(JsonMappers.errorMessage(e, "Arkadaş eklenemedi"))
                    }
                    return
                }
                return
            }
            1 -> {
                val accountId = session.sessionId
                try {
                    // label is passed through as the response.
                    viewModel.apiClient.respondToRequest(accountId, label, contactId)
                    viewModel.runOnMain(scope) {
                        viewModel.refresh()
                    }
                } catch (e: java.lang.Exception) {
                    viewModel.runOnMain(scope) {
                        viewModel.snackbar.showSnackbar(JsonMappers.errorMessage(e, "İşlem başarısız!"))
                    }
                }
                return
            }
            else -> {
                try {
                    // The returned member is applied locally before the refresh.
                    val member = viewModel.apiClient.applyContactAction(session.sessionId, label, contactId)
                    viewModel.runOnMain(scope) {
                        viewModel.applyMemberUpdate(session, member)
                        viewModel.refresh()
                    }
                    return
                } catch (e: java.lang.Exception) {
                    viewModel.runOnMain(scope) {
                        viewModel.snackbar.showSnackbar(JsonMappers.errorMessage(e, "İşlem başarısız!"))
                    }
                    return
                }
            }
        }
    }
}
