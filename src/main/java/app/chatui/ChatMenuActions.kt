package app.chatui

import android.content.Context
import androidx.compose.runtime.MutableIntState
import androidx.compose.runtime.MutableState
import androidx.compose.ui.text.input.TextFieldValue
import app.chat2.AccountStore
import app.chat2.Conversation
import app.media2.ChatViewModel
import app.media2.themeOptions
import app.media2.wallpaperFile

// The chat menu's row actions: each does its job, then closes the menu (menuOpen).

/** Opens the in-chat search with an empty query. */
class SearchOpenAction(
    private val searchOpen: MutableState<Any?>,
    private val query: MutableState<Any?>,
    private val menuOpen: MutableState<Any?>,
    private val kind: Int,
) : () -> Unit {
    override fun invoke() {
        menuOpen.value = false
        query.value = if (query.value is TextFieldValue) TextFieldValue("") else ""
        searchOpen.value = true
    }
}

/** Sets [flag] (a dialog or panel to show) and closes the menu. */
class FlagStateAction(
    private val flag: MutableState<Any?>,
    private val menuOpen: MutableState<Any?>,
    private val kind: Int,
) : () -> Unit {
    override fun invoke() {
        menuOpen.value = false
        flag.value = true
    }
}

/** Kind 4 marks the chat unread, 5 pins or unpins it, 6 archives or unarchives it, 7 locks or unlocks it, 8 gives it the next theme. */
class ChatOperationAction(
    private val viewModel: ChatViewModel,
    private val chat: Conversation,
    private val menuOpen: MutableState<Any?>,
    private val kind: Int,
) : () -> Unit {
    override fun invoke() {
        menuOpen.value = false
        when (kind) {
            4 -> viewModel.markUnread(chat)
            5 -> viewModel.togglePin(chat)
            6 -> viewModel.toggleArchive(chat)
            7 -> {
                // The lock list lives in the lock prefs beside the app PIN.
                val prefs = AccountStore.getLockPrefs(viewModel.appContext)
                val ids = AccountStore.getChatIds(viewModel.appContext).toMutableSet()
                if (!ids.remove(chat.id)) ids.add(chat.id)
                prefs.edit().putString("chats", ids.joinToString(",")).apply()
                // A newly locked chat leaves unlockedChats and a newly unlocked one joins it.
                if (chat.id in ids) viewModel.unlockedChats.remove(chat.id) else viewModel.unlockedChats.add(chat.id)
                viewModel.reportStatus(if (chat.id in ids) "Sohbet kilitlendi" else "Sohbet kilidi kaldırıldı")
            }
            else -> {
                val index = themeOptions.indexOfFirst { it.first == chat.theme }
                viewModel.setChatTheme(chat, themeOptions[(index + 1) % themeOptions.size])
            }
        }
    }
}

/** Kind 11 mutes or unmutes the open chat, 12 blocks its peer, 13 reports it, 14 makes its messages disappear after 24 hours. */
class ViewModelAction(
    private val viewModel: ChatViewModel,
    private val menuOpen: MutableState<Any?>,
    private val kind: Int,
) : () -> Unit {
    override fun invoke() {
        menuOpen.value = false
        val chat = viewModel.currentConversation() ?: return
        when (kind) {
            11 -> viewModel.toggleMute(chat)
            12 -> viewModel.blockPeer(chat)
            13 -> viewModel.reportChat(chat)
            else -> viewModel.setDisappearingTimer(86_400)
        }
    }
}

/** Removes the chat's own wallpaper image; the version bump redraws the background. */
class WallpaperResetAction(
    private val context: Context,
    private val accountId: String,
    private val chat: Conversation,
    private val version: MutableIntState,
    private val menuOpen: MutableState<Any?>,
    private val kind: Int,
) : () -> Unit {
    override fun invoke() {
        menuOpen.value = false
        wallpaperFile(context, accountId, chat.id).delete()
        version.intValue += 1
    }
}
