@file:JvmName("AttachmentMenuKt")
@file:JvmMultifileClass

package app.media2

import androidx.compose.foundation.layout.navigationBarsPadding
import androidx.compose.foundation.layout.Box
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.text.input.TextFieldValue

/**
 * The chat screen's input bar: [CallIconButton.InputBar] fed from the screen's states. The round
 * button sends only while [hasText] (the draft is not blank), a long press then schedules it ([onSchedule]);
 * recording shows the level bar in place of the text row. Unless [skipInsetsPadding], the bar keeps clear of the navigation bar.
 */
@Composable
fun MessageInputBar(
    inputValue: TextFieldValue,
    onValueChange: (TextFieldValue) -> Unit,
    hasText: Boolean,
    recording: Boolean,
    recordingLocked: Boolean,
    recorder: PlayerHandle?,
    recordingStartedAt: Long,
    skipInsetsPadding: Boolean,
    secret: Boolean,
    emojiOpen: Boolean,
    attachOpen: Boolean,
    onSend: () -> Unit,
    onCancelRecording: () -> Unit,
    onStartRecording: () -> Unit,
    onSendRecording: () -> Unit,
    onEmojiToggle: () -> Unit,
    onAttachToggle: () -> Unit,
    onClosePanels: () -> Unit,
    onCamera: () -> Unit,
    onSchedule: () -> Unit = {}
) {
    Box(if (skipInsetsPadding) Modifier else Modifier.navigationBarsPadding()) {
        CallIconButton.InputBar(
            inputValue, onValueChange,
            hasText,
            // A recording shows its bar once the recorder runs; until then the button spins.
            recording && recorder != null, recording && recorder == null,
            recorder, recordingStartedAt,
            // A locked recording keeps the draft as it is; the field grows up to six lines.
            recordingLocked, secret, emojiOpen, attachOpen, 6,
            // A long press sends a typed draft to scheduling and starts a voice note otherwise.
            onSend, { if (hasText) onSchedule() else onStartRecording() },
            onSendRecording, onCancelRecording,
            onAttachToggle, onEmojiToggle,
            onClosePanels, onCamera
        )
    }
}
