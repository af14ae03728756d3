/*
 * Runs one of several UI actions, picked by the kind number, as a no-argument function that can be
 * handed to the UI as a handler. Each branch reads or writes the two bound state slots and then
 * calls into the view model. What a slot holds (Boolean, String, File or null) depends on the
 * kind, and it is cast with no check, so a value of another type throws. Longer work, such as
 * sign-in, profile saving and the e-mail request, is passed on to callback or coroutine objects,
 * which also take a kind number.
 */
package app.actions

import androidx.lifecycle.viewModelScope
import app.coroutines.CoroutineBlock
import java.io.File
import java.util.Locale
import java.util.UUID
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import ui.chat.ResultCallback
import androidx.compose.runtime.MutableState
import app.chat2.AccountStore
import app.chat2.ChatFolder
import app.media2.ApiLambdaDispatcher
import app.media2.AuthCall
import app.media2.CallActionCoroutine
import app.media2.ChatViewModel
import app.media2.StateResetAction
import app.media2.StateSetter

// Each kind is one UI action working on the view model and the two bound states.
class CaptionTarget(
    val viewModel: ChatViewModel,
    val valueState: MutableState<Any?>,
    val messageState: MutableState<Any?>,
    val kind: Int
) : Function0<Unit> {
    /**
     * The parameter order differs from the primary constructor, with valueState first. Kind 12 has
     * no branch of its own, so it runs the else branch.
     */
    constructor(
        valueState: MutableState<Any?>,
        viewModel: ChatViewModel,
        messageState: MutableState<Any?>
    ) : this(viewModel, valueState, messageState, 12)

    override fun invoke() {
        // Any kind outside 0 to 11 runs the else branch.
        when (kind) {
            0 -> {
                valueState.value = false
                messageState.value = ""
                viewModel.setSearchQuery("")
            }
            1 -> {
                // valueState holds the typed PIN. A wrong PIN starts the view model's cooldown and
                // puts a message in messageState. A right PIN hides the chat lock and clears the
                // input.
                val pin = valueState.value as String
                if (!AccountStore.checkPin(viewModel.appContext, pin)) {
                    viewModel.enforceCooldown()
                    messageState.value = "PIN yanlış"
                } else {
                    viewModel.chatLockVisible.value = false
                    valueState.value = ""
                }
            }
            2 -> {
                val phone = valueState.value as String
                val code = messageState.value as String
                // Phone and code go to AuthCall unchecked, in mode 2. Kind 3 checks its fields
                // first and uses mode 1.
                viewModel.startMediaCall(AuthCall(viewModel, phone, code, 2))
            }
            3 -> {
                val username = valueState.value as String
                val password = messageState.value as String
                if (username.isBlank() || password.isBlank()) {
                    viewModel.setErrorMessage("Kullanıcı adı ve şifre yaz")
                } else {
                    viewModel.startMediaCall(AuthCall(viewModel, username, password, 1))
                }
            }
            4 -> {
                val password = valueState.value as String
                // Length is checked before the match, so "abc" typed twice still fails on length.
                // "abcdefgh" against "abcdefgx" fails the match.
                if (password.length < 8) {
                    viewModel.showToast("Şifre en az 8 karakter")
                } else if ((valueState.value as String) != (messageState.value as String)) {
                    viewModel.showToast("Şifreler uyuşmuyor")
                } else {
                    viewModel.savePassword(valueState.value as String, true, ResultCallback(21))
                }
            }
            5 -> {
                // The file may be null. messageState is cleared in both cases.
                val file = valueState.value as File?
                if (file != null) {
                    viewModel.deleteTempFile(file)
                }
                messageState.value = null
            }
            6 -> {
                valueState.value = false
                messageState.value = ""
                viewModel.setSearchQuery("")
            }
            7 -> {
                val displayName = valueState.value as String
                val bio = messageState.value as String
                // With no current session nothing happens and both states keep their values.
                val account = viewModel.currentSession()
                if (account != null) {
                    viewModel.launchOnIo(account, CallActionCoroutine(viewModel, account, displayName, bio, null, 2))
                }
            }
            8 -> {
                val name = valueState.value as String
                val folders = viewModel.getFolders()
                // The name is trimmed and then cut to 24 characters, so "  Work  " becomes "Work".
                // Lowercasing uses Turkish rules, so the duplicate check follows that language's
                // dotted and dotless i.
                val trimmed = name.trim().take(24)
                val locale = Locale.forLanguageTag("tr")
                // A folder is only added when the name is set, the limit is not reached and no folder has that name yet.
                val canAdd = trimmed.length != 0 &&
                    folders.size < 10 &&
                    folders.none { it.name.lowercase(locale) == trimmed.lowercase(locale) }
                // A new folder gets a random UUID id and no chats. The list is saved and the input
                // reset even when nothing was added.
                val updated = if (canAdd) folders + ChatFolder(
                    UUID.randomUUID().toString(),
                    trimmed,
                    emptyList()
                ) else folders
                viewModel.saveFolders(updated)
                valueState.value = ""
                messageState.value = false
            }
            9 -> {
                val file = valueState.value as File?
                if (file != null) {
                    viewModel.deleteTempFile(file)
                }
                messageState.value = null
            }
            10 -> {
                valueState.value = false
                // messageState may be null here, and that null is passed on as it is.
                viewModel.startDirectChat(messageState.value as String?, null)
            }
            11 -> {
                val email = valueState.value as String
                val onResult = StateSetter(15, messageState)
                val normalized = email.trim().lowercase(Locale.ROOT)
                if (!normalized.contains('@')) {
                    viewModel.setErrorMessage("Geçerli e-posta adresini yaz.")
                } else {
                    // Loading is switched on and the old error cleared before the IO coroutine
                    // starts. The block reports back through a StateSetter bound to messageState.
                    viewModel.setLoading(true)
                    viewModel.setErrorMessage(null)
                    viewModel.viewModelScope.launch(
                        Dispatchers.IO,
                        block = CoroutineBlock(viewModel, normalized, onResult, null, 19)
                    )
                }
            }
            else -> {
                // The value slot is cleared at once. messageState is reset only when the callback
                // of sendCallAction runs.
                valueState.value = null
                viewModel.sendCallAction(ApiLambdaDispatcher(3, 0)) { StateResetAction(7, messageState)() }
            }
        }
    }
}
