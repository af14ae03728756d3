package actions

import androidx.activity.compose.ManagedActivityResultLauncher
import androidx.compose.runtime.MutableState
import androidx.compose.ui.focus.FocusManager
import androidx.compose.ui.platform.SoftwareKeyboardController
import app.chat2.Conversation
import app.media2.ChatViewModel

/**
 * Panel buttons of the chat screen: the sticker panel's "make a sticker" (picks a photo for the
 * chat), and by kind 11 the input bar's emoji button (the keyboard goes, the emoji panel toggles,
 * the other panels close).
 */
class PanelAction private constructor(
    private val a: Any?, private val b: Any?, private val c: Any?, private val d: Any?, private val e: Any?, private val kind: Int
) : () -> Unit {

    constructor(
        viewModel: ChatViewModel,
        launcher: ManagedActivityResultLauncher<*, *>,
        chat: Conversation,
        pendingCapture: MutableState<Any?>,
        stickerPanel: MutableState<Any?>
    ) : this(viewModel, launcher, chat, pendingCapture, stickerPanel, 0)

    constructor(
        focusManager: FocusManager,
        keyboard: SoftwareKeyboardController?,
        emojiPanel: MutableState<Any?>,
        stickerPanel: MutableState<Any?>,
        attachPanel: MutableState<Any?>,
        kind: Int
    ) : this(focusManager as Any?, keyboard, emojiPanel, stickerPanel, attachPanel, kind)

    @Suppress("UNCHECKED_CAST")
    override fun invoke() {
        if (kind == 11) {
            (a as FocusManager).clearFocus()
            (b as SoftwareKeyboardController?)?.hide()
            val emoji = c as MutableState<Any?>
            emoji.value = !(emoji.value as Boolean)
            (d as MutableState<Any?>).value = false
            (e as MutableState<Any?>).value = false
        } else {
            // The picked photo becomes a sticker of this chat once it comes back.
            (d as MutableState<Any?>).value = (c as Conversation).id
            (e as MutableState<Any?>).value = false
            (b as ManagedActivityResultLauncher<Any?, *>).launch("image/*")
        }
    }
}
