package app.media2

import androidx.compose.runtime.MutableState

/**
 * Back in the chat: closes the topmost open thing first (reply, chat menu, poll and event dialogs, location
 * sheet, attach panel, emoji and sticker panels), cancels a voice note being recorded, and only then leaves the
 * chat.
 */
class BackPressAction(
    private val viewModel: ChatViewModel,
    private val replyTo: MutableState<Any?>,
    private val attachMenuOpen: MutableState<Any?>,
    private val pollDialogOpen: MutableState<Any?>,
    private val eventDialogOpen: MutableState<Any?>,
    private val locationSheetOpen: MutableState<Any?>,
    private val attachPanelOpen: MutableState<Any?>,
    private val emojiPanelOpen: MutableState<Any?>,
    private val stickerPanelOpen: MutableState<Any?>,
    private val isRecording: MutableState<Any?>,
    private val recorder: VoiceRecorder,
    private val isSending: MutableState<Any?>,
    private val currentClip: MutableState<Any?>,
    private val recordedClip: MutableState<Any?>,
) : () -> Unit {
    @Suppress("UNCHECKED_CAST")
    override fun invoke() {
        when {
            replyTo.value != null -> replyTo.value = null
            attachMenuOpen.value == true -> attachMenuOpen.value = false
            pollDialogOpen.value == true -> pollDialogOpen.value = false
            eventDialogOpen.value == true -> eventDialogOpen.value = false
            locationSheetOpen.value == true -> locationSheetOpen.value = false
            attachPanelOpen.value == true -> attachPanelOpen.value = false
            emojiPanelOpen.value == true -> emojiPanelOpen.value = false
            stickerPanelOpen.value == true -> stickerPanelOpen.value = false
            // A voice note being recorded is thrown away, not sent.
            isRecording.value == true || isSending.value == true -> finishRecording(
                viewModel, recorder, isSending as MutableState<Boolean>, currentClip as MutableState<PlayerHandle?>,
                recordedClip as MutableState<java.io.File?>, isRecording as MutableState<Boolean>, false,
            )
            else -> viewModel.closeConversation()
        }
    }
}
