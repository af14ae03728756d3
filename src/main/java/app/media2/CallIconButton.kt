/*
 * Builds the chat composer and the voice-message bubble as Compose UI. InputBar picks one
 * ButtonMode from its flags, and that mode drives the round action button's color, accessibility
 * label, enabled state, click behavior and cross-faded icon. The small ActionButton, LabelText and
 * ChatScaffold composables are independent building blocks, and ChatScaffold keeps its own three
 * text fields until the user confirms. voiceMessageContent reads one shared playback state from
 * the ChatViewModel and shows it only when that state's messageKey matches this message. It keeps
 * a local drag value so the slider and time labels follow the finger until the seek is sent back
 * to the view model.
 */
package app.media2

import androidx.compose.animation.AnimatedContent
import androidx.compose.animation.animateColorAsState
import androidx.compose.animation.core.animateFloatAsState
import androidx.compose.animation.core.spring
import androidx.compose.animation.fadeIn
import androidx.compose.animation.fadeOut
import androidx.compose.animation.togetherWith
import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.combinedClickable
import androidx.compose.foundation.interaction.MutableInteractionSource
import androidx.compose.foundation.interaction.collectIsPressedAsState
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.heightIn
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.AlertDialog
import androidx.compose.material3.OutlinedTextField
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.material3.ripple
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.graphicsLayer
import androidx.compose.ui.hapticfeedback.HapticFeedbackType
import androidx.compose.ui.platform.LocalHapticFeedback
import androidx.compose.ui.semantics.Role
import androidx.compose.ui.semantics.contentDescription
import androidx.compose.ui.semantics.semantics
import androidx.compose.ui.text.input.TextFieldValue
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import app.welvitro.android.R
import android.annotation.SuppressLint
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.height
import androidx.compose.material3.CircularProgressIndicator
import androidx.compose.material3.Slider
import androidx.compose.material3.SliderDefaults
import androidx.compose.runtime.MutableState
import androidx.compose.ui.Alignment
import androidx.compose.ui.semantics.stateDescription
import androidx.compose.ui.text.font.FontWeight
import app.chat2.ChatUtils
import app.chat2.Conversation
import app.chat2.Message
import java.time.format.DateTimeFormatter
import java.util.Locale
import kotlin.math.roundToInt

object CallIconButton {

    /**
     * Stateless apart from the press interaction and its animations, so every flag and callback
     * comes from the caller and a recomposition with new flags changes the mode at once.
     */
    @Composable
    fun InputBar(
        inputValue: TextFieldValue, onInputValueChange: (TextFieldValue) -> Unit,
        hasText: Boolean, isVoiceMode: Boolean, isStartingVoice: Boolean,
        player: PlayerHandle?, recordingTime: Long,
        isEditing: Boolean, isSending: Boolean, isInputFocused: Boolean,
        isPressed: Boolean, isTyping: Int,
        onFocusChanged: () -> Unit, onCancelEdit: () -> Unit,
        onSendMessage: () -> Unit, onVoiceTap: () -> Unit,
        onCameraClick: () -> Unit, onTextChange: () -> Unit,
        onCancelVoiceRecording: () -> Unit, onSendVoiceRecording: () -> Unit
    ) {
        val haptic = LocalHapticFeedback.current
        val interactionSource = remember { MutableInteractionSource() }
        // The same interactionSource is passed to combinedClickable below, so this flag follows
        // real presses on the action button and drives its scale animation.
        val sendPressed by interactionSource.collectIsPressedAsState()

        // A damping ratio below 1 lets the button overshoot a little when it springs back from 0.9
        // to 1.0 after release.
        val sendPressScale by animateFloatAsState(
            targetValue = if (sendPressed) 0.9f else 1.0f,
            animationSpec = spring(dampingRatio = 0.48f, stiffness = 700f),
            label = "sendPress"
        )
        // Mode of the main action button, checked in order of priority
        val buttonMode = when {
            // Order matters: with isVoiceMode and hasText both true the mode is SEND_RECORDING,
            // and isStartingVoice only wins when voice mode is off.
            isVoiceMode -> ButtonMode.SEND_RECORDING
            isStartingVoice -> ButtonMode.STARTING_RECORDING
            hasText -> ButtonMode.SEND_MESSAGE
            else -> ButtonMode.RECORD_VOICE_NOTE
        }

        val buttonColor = when (buttonMode) {
            // Each theme uses a fixed color literal while a recording is ready to send; every
            // other mode uses that theme's accent.
            ButtonMode.SEND_RECORDING ->
                Color(if (ThemeSettings.currentTheme() == "classic") 0xFF00A884 else 0xFF2F7A57)
            else ->
                if (ThemeSettings.currentTheme() == "classic") ClassicColors.accent else DefaultColors.accent
        }

        // Animating the color makes a mode change, such as typing the first character, fade the
        // button color instead of snapping it.
        val animatedButtonColor by animateColorAsState(targetValue = buttonColor)

        Row(
            modifier = d2.c_2.g(Modifier.fillMaxWidth())
                .padding(start = 6.dp, top = 5.dp, end = 6.dp, bottom = 7.dp),
            verticalAlignment = g3.c_2.m
        ) {
            // Both conditions are needed: in voice mode with a null player the text row stays
            // visible, yet the action button still shows SEND_RECORDING.
            if (isVoiceMode && player != null) {
                VoiceRecordingBar(
                    player, recordingTime,
                    onVoiceTap,
                    Modifier.weight(1f).padding(end = 8.dp)
                )
            } else {
                // Weight 1 gives this pill all the width left over after the 52 dp action button
                // and the 6 dp spacer.
                Row(
                    modifier = Modifier
                        .weight(1f)
                        .heightIn(min = 52.dp)
                        .background(
                            if (ThemeSettings.currentTheme() == "classic") ClassicColors.inputBackground
                            else DefaultColors.inputBackground,
                            RoundedCornerShape(26.dp)
                        ),
                    verticalAlignment = g3.c_2.m
                ) {
                    // The leading icon and its label switch on isInputFocused, and the same flag
                    // picks the accent tint through ActionButton's last argument.
                    ActionButton(
                        if (isInputFocused) R.drawable.ic_vec_keyboard else R.drawable.ic_vec_emoji,
                        if (isInputFocused) "Klavyeyi aç" else "Emojileri aç",
                        onTextChange,
                        isInputFocused
                    )
                    // The placeholder text switches on isSending, and the field takes the
                    // remaining width inside the pill.
                    MessageTextField(
                        inputValue,
                        onInputValueChange,
                        onFocusChanged,
                        Modifier.weight(1f).padding(vertical = 14.dp),
                        isEditing,
                        isTyping,
                        onCancelVoiceRecording,
                        if (isSending) "Gizli mesaj" else "Mesaj"
                    )
                    // isPressed only picks the accent or secondary tint for the attach icon.
                    ActionButton(R.drawable.ic_vec_attach, "Ekle", onCameraClick, isPressed)
                    ActionButton(R.drawable.ic_vec_camera, "Kamera", onSendVoiceRecording)
                }
            }

            Spacer(Modifier.width(6.dp))

            // Each mode has its own spoken label, so screen readers hear the action the button
            // will take now.
            val actionLabel = when (buttonMode) {
                ButtonMode.STARTING_RECORDING -> "Ses kaydı başlatılıyor"
                ButtonMode.SEND_RECORDING -> "Kaydı gönder"
                ButtonMode.RECORD_VOICE_NOTE -> "Ses kaydı"
                ButtonMode.SEND_MESSAGE -> "Gönder"
            }

            // The scale is applied in graphicsLayer, so the press animation draws the button
            // smaller without changing the row's layout.
            Box(
                modifier = Modifier
                    .size(52.dp)
                    .graphicsLayer {
                        scaleX = sendPressScale
                        scaleY = sendPressScale
                    }
                    .clip(CircleShape)
                    .background(animatedButtonColor)
                    .semantics(mergeDescendants = false) { contentDescription = actionLabel }
                    .combinedClickable(
                        interactionSource = interactionSource,
                        indication = ripple(bounded = true, color = Color.White),
                        enabled = buttonMode != ButtonMode.STARTING_RECORDING,
                        role = Role.Button,
                        onLongClick = {
                            if (buttonMode == ButtonMode.RECORD_VOICE_NOTE || buttonMode == ButtonMode.SEND_MESSAGE) onCancelEdit()
                        },
                        onClick = {
                            haptic.performHapticFeedback(HapticFeedbackType.TextHandleMove)
                            when (buttonMode) {
                                // Only SEND_MESSAGE and SEND_RECORDING call back on tap. Other
                                // modes give haptic feedback only, and STARTING_RECORDING is
                                // disabled entirely. A long press calls onCancelEdit only in
                                // RECORD_VOICE_NOTE and SEND_MESSAGE.
                                ButtonMode.SEND_MESSAGE -> onFocusChanged()
                                // With enabled false in STARTING_RECORDING neither tap nor long
                                // press runs, so no haptic fires in that mode.
                                ButtonMode.SEND_RECORDING -> onSendMessage()
                                else -> Unit
                            }
                        }
                    ),
                contentAlignment = g3.c_2.e
            ) {
                // Keyed on buttonMode, so a mode change cross-fades the old icon out and the new
                // one in, with the icon drawn by ChatComposables.actionIcon.
                AnimatedContent(
                    targetState = buttonMode,
                    transitionSpec = { fadeIn() togetherWith fadeOut() },
                    label = "actionIcon",
                    content = ChatComposables.actionIcon
                )
            }
        }
    }

    /**
     * A 48 dp circular touch target around a 22 dp icon, and the label is only exposed as the
     * content description.
     */
    @Composable
    fun ActionButton(
        icon: Int,
        label: String,
        onClick: () -> Unit,
        scale: Boolean = false
    ) {
        // Haptic feedback runs before the caller's onClick, so it fires even if the callback does
        // nothing.
        val haptic = LocalHapticFeedback.current
        Box(
            modifier = Modifier
                .size(48.dp)
                .clip(CircleShape)
                .semantics(mergeDescendants = false) { contentDescription = label }
                .clickable(
                    interactionSource = remember { MutableInteractionSource() },
                    indication = ripple(bounded = false, radius = 24.dp),
                    role = Role.Button,
                    onClick = {
                        haptic.performHapticFeedback(HapticFeedbackType.TextHandleMove)
                        onClick()
                    }
                ),
            contentAlignment = g3.c_2.e
        ) {
            // scale only chooses the tint: true gives the theme accent and false the theme
            // secondary color.
            IconLabel(
                iconRes = icon,
                size = 22.dp,
                tint = if (scale) {
                    // The theme is read on each call, so a theme change shows up on the next
                    // recomposition.
                    if (ThemeSettings.currentTheme() == "classic") ClassicColors.accent else DefaultColors.accent
                } else {
                    if (ThemeSettings.currentTheme() == "classic") ClassicColors.secondary else DefaultColors.secondary
                }
            )
        }
    }

    /**
     * Draws text as a centered, nearly opaque rounded pill on a full-width row with 10 dp vertical
     * padding.
     */
    @Composable
    fun LabelText(
        text: String
    ) {
        Box(
            modifier = Modifier.fillMaxWidth().padding(vertical = 10.dp),
            contentAlignment = g3.c_2.e
        ) {
            Text(
                text = text,
                modifier = Modifier
                    .background(
                        (if (ThemeSettings.currentTheme() == "classic") ClassicColors.surface
                        else DefaultColors.surface).copy(alpha = 0.94f),
                        RoundedCornerShape(12.dp)
                    )
                    .padding(horizontal = 12.dp, vertical = 5.dp),
                color = if (ThemeSettings.currentTheme() == "classic") ClassicColors.secondary
                else DefaultColors.secondary,
                fontSize = 12.sp,
                fontWeight = u4.k_2.d
            )
        }
    }

    /**
     * Holds three remembered strings that live as long as this dialog stays in composition, and
     * hands them to onConfirm as a Triple of Strings typed as Any?.
     */
    @Composable
    fun ChatScaffold(
        onDismiss: () -> Unit,
        onConfirm: (Any?) -> Unit
    ) {
        // The remembered fields start empty, so Tamam stays disabled when the dialog first opens.
        var first by remember { mutableStateOf("") }
        var second by remember { mutableStateOf("") }
        var third by remember { mutableStateOf("") }

        // Dismissing by tapping outside and pressing İptal both call onDismiss, and neither passes
        // on the typed text.
        AlertDialog(
            onDismissRequest = onDismiss,
            confirmButton = {
                TextButton(
                    onClick = { onConfirm(Triple(first, second, third)) },
                    enabled = first.isNotBlank() && second.isNotBlank() && third.isNotBlank()
                ) {
                    Text("Tamam")
                }
            },
            dismissButton = {
                TextButton(onClick = onDismiss) {
                    Text("İptal")
                }
            },
            title = ChatComposables.dialogTitle,
            text = {
                Column {
                    OutlinedTextField(value = first, onValueChange = { first = it }, label = { Text("Etkinlik") })
                    OutlinedTextField(value = second, onValueChange = { second = it }, label = { Text("Tarih ve saat") })
                    OutlinedTextField(value = third, onValueChange = { third = it }, label = { Text("Yer") })
                }
            }
        )
    }

}

/**
 * The view model holds a single playback state that can belong to another message. This bubble
 * uses it only when the key matches, and otherwise draws from a fresh state built from its own
 * key.
 */
@Composable
fun voiceMessageContent(
    viewModel: ChatViewModel,
    conversation: Conversation?,
    message: Message
) {
    val conversationId = message.conversationId
    val messageId = message.id
    // The key joins both ids, for example "c1:m5", so equal message ids in different conversations
    // do not share playback.
    val messageKey = remember(conversationId, messageId) { "$conversationId:$messageId" }
    val serverState = viewModel.getPlaybackState()
    // A state for another message is ignored, so only the bubble whose key matches shows progress.
    val voice = if (serverState.messageKey == messageKey) serverState else VoicePlaybackState(messageKey)
    val settings = viewModel.voiceSpeed
    val total = voice.durationMs
    val playbackState = voice.phase
    // Progress is a 0..1 fraction guarded against a zero or negative duration; a position of 30000
    // ms in 120000 ms gives 0.25, and clamping keeps a position past the end at 1.
    var progress = if (total <= 0) 0f else (voice.positionMs.toFloat() / total).coerceIn(0f, 1f)
    var shownPosition = voice.positionMs
    // Progress the user is dragging the slider to; null while not seeking
    val draggedProgress: MutableState<Float?> = remember(messageKey) { mutableStateOf(null) }
    if (draggedProgress.value != null) {
        progress = draggedProgress.value!!
        // While dragging, the shown time follows the finger: 0.5 of a 120000 ms clip shows 60000
        // ms, clamped into 0..total.
        shownPosition = if (total <= 0) 0 else (progress.coerceIn(0f, 1f) * total).roundToInt().coerceIn(0, total)
    }
    // A copy with the shown position feeds the accessibility text, so it reports the dragged time
    // during a seek.
    val progressVoice = voice.copy(positionMs = shownPosition)
    // Fixed pseudo-random bar heights for the waveform
    val bars = remember(messageKey) {
        // The heights depend only on the index, so each message gets the same shape. Index 0 gives
        // (7 % 13) = 7, so 0.18 + 7 × 0.052 = 0.544, and all values fall between 0.18 and 0.804.
        List(28) { index -> 0.18f + ((index * 17 + 7) % 13) * 0.052f }
    }
    // Seeking is only allowed with a known duration in the Playing or Paused phase, so Idle,
    // Loading, Completed and Error leave the slider disabled.
    val hasProgress = total > 0 && playbackState in listOf(ErrorReason.Playing, ErrorReason.Paused)
    val statusText = when (playbackState) {
        ErrorReason.Idle -> "Sesli mesaj"
        ErrorReason.Loading -> "Hazırlanıyor"
        ErrorReason.Playing -> "Oynatılıyor"
        ErrorReason.Paused -> "Duraklatıldı"
        ErrorReason.Completed -> "Tamamlandı"
        ErrorReason.Error -> "Yüklenemedi"
    }

    Row(
        modifier = Modifier.fillMaxWidth().clip(RoundedCornerShape(14.dp)).padding(horizontal = 2.dp, vertical = 4.dp),
        verticalAlignment = Alignment.CenterVertically
    ) {
        Box(
            modifier = Modifier.size(48.dp)
                .clip(CircleShape)
                .background(getAccentColor())
                .semantics {
                    // Reads like "0:15 / 1:00" with the dragged position during a seek; the exact
                    // format comes from formatDuration.
                    stateDescription = "${formatDuration(progressVoice.positionMs)} / ${formatDuration(voice.durationMs)}"
                }
                .clickable(role = Role.Button) {
                    // Clearing any pending drag first keeps a stale slider value from overriding
                    // the state that follows the toggle.
                    draggedProgress.value = null
                    viewModel.toggleVoicePlayback(messageKey, message)
                },
            contentAlignment = Alignment.Center
        ) {
            // While loading, a spinner replaces the icon; otherwise Playing shows pause, Completed
            // shows replay, and any other phase shows play.
            if (playbackState == ErrorReason.Loading) {
                CircularProgressIndicator(modifier = Modifier.size(21.dp), color = Color.White, strokeWidth = 2.dp)
            } else {
                IconLabel(
                    iconRes = if (playbackState == ErrorReason.Playing) R.drawable.ic_vec_pause else if (playbackState == ErrorReason.Completed) R.drawable.ic_vec_replay else R.drawable.ic_vec_play,
                    size = 21.dp,
                    contentDescription = null,
                    tint = Color.White
                )
            }
        }
        Column(modifier = Modifier.weight(1f).padding(start = 8.dp)) {
            // The waveform and the slider share one 48 dp box, so the slider sits over the bars.
            // Its active track is transparent, so the bars' own progress coloring shows through.
            Box(modifier = Modifier.fillMaxWidth().height(48.dp)) {
                LevelBars(
                    bars,
                    progress,
                    Modifier.fillMaxWidth().height(26.dp).align(Alignment.Center),
                    getAccentColor(),
                    getTileSecondaryTextColor().copy(alpha = 0.44f)
                )
                Slider(
                    value = progress,
                    onValueChange = { value -> if (hasProgress) draggedProgress.value = value },
                    modifier = Modifier.fillMaxWidth().height(48.dp)
                        .semantics { stateDescription = formatDuration(progressVoice.positionMs) },
                    enabled = hasProgress,
                    valueRange = 0f..1f,
                    onValueChangeFinished = {
                        val target = draggedProgress.value
                        if (target != null) {
                            // The seek target converts the fraction back to milliseconds, for
                            // example 0.25 of 120000 gives 30000, and the local drag is cleared
                            // after the call whether or not one was pending.
                            viewModel.seekVoice(messageKey, (target * voice.durationMs).roundToInt())
                        }
                        draggedProgress.value = null
                    },
                    colors = SliderDefaults.colors(
                        thumbColor = getAccentColor(),
                        activeTrackColor = Color.Transparent,
                        activeTickColor = Color.Transparent,
                        inactiveTrackColor = getTileSecondaryTextColor(),
                        inactiveTickColor = Color.Transparent,
                        disabledThumbColor = Color.Transparent
                    )
                )
            }
            // When the duration is unknown the total shows "--:--" and the left side still shows
            // the current or dragged position.
            Row(modifier = Modifier.fillMaxWidth(), horizontalArrangement = Arrangement.SpaceBetween) {
                Text(
                    text = "${formatDuration(shownPosition)} / ${if (total > 0) formatDuration(total) else "--:--"}",
                    color = getTileSecondaryTextColor(),
                    fontSize = 11.sp
                )
                // The speed chip appears only while Playing or Paused, and tapping it lets the
                // view model pick the next speed.
                if (playbackState in listOf(ErrorReason.Playing, ErrorReason.Paused)) {
                    val speed = settings.value
                    // Whole speed 1.0 is written as "1x", and any other value uses Kotlin's float
                    // text, so 1.5 shows as "1.5x".
                    val speedLabel = if (speed == 1.0f) "1x" else "${speed}x"
                    Text(
                        text = speedLabel,
                        modifier = Modifier
                            .clickable(onClickLabel = "Oynatma hızını değiştir", role = Role.Button) { viewModel.cycleVoiceSpeed() }
                            .padding(horizontal = 8.dp, vertical = 4.dp),
                        color = getAccentColor(),
                        fontSize = 12.sp,
                        fontWeight = FontWeight.SemiBold
                    )
                }
                // The error phase gets the error color and a heavier weight so a failed load
                // stands out from the other status texts.
                Text(
                    text = statusText,
                    color = if (playbackState == ErrorReason.Error) getErrorColor() else getTileSecondaryTextColor(),
                    fontSize = 11.sp,
                    fontWeight = if (playbackState == ErrorReason.Error) FontWeight.Medium else FontWeight.Normal
                )
            }
            // The text toggle only appears when a conversation is given and
            // ChatUtils.isAudioMessage accepts this message.
            if (conversation != null && ChatUtils.isAudioMessage(conversation, message)) {
                // These three maps are looked up by message id: a value in voiceAutoPlayed is
                // shown as text, any entry in attachmentNotice marks work in progress, and
                // attachmentError supplies a message.
                val transcript = viewModel.voiceAutoPlayed[messageId]
                val transcribing = viewModel.attachmentNotice[messageId] != null
                val location = viewModel.attachmentError[messageId]
                Row(
                    modifier = Modifier.padding(top = 4.dp),
                    horizontalArrangement = Arrangement.spacedBy(8.dp),
                    verticalAlignment = Alignment.CenterVertically
                ) {
                    // The in-progress label wins over the others, so the chip does not offer to
                    // hide or start while work is running.
                    val transcriptLabel = if (transcribing) "Yazıya dökülüyor…" else if (transcript != null) "Aa Metni gizle" else "Aa Yazıya dök"
                    Text(
                        text = transcriptLabel,
                        modifier = Modifier.clip(RoundedCornerShape(8.dp))
                            .background(getAccentColor().copy(alpha = 0.12f))
                            .clickable(enabled = !transcribing, role = Role.Button) {
                                // The chip is disabled while in progress. Otherwise a shown text
                                // is hidden and a missing one is requested, so repeated taps
                                // alternate between the two calls.
                                if (transcript != null) viewModel.hideTranscript(message) else viewModel.transcribe(conversation, message)
                            }
                            .padding(horizontal = 8.dp, vertical = 4.dp),
                        color = getAccentColor(),
                        fontSize = 12.sp,
                        fontWeight = FontWeight.Medium
                    )
                }
                // A present text takes priority, so the attachmentError entry shows only when
                // there is no text and that entry is not blank.
                if (transcript != null) {
                    Text(
                        text = transcript,
                        modifier = Modifier.fillMaxWidth()
                            .padding(top = 6.dp)
                            .clip(RoundedCornerShape(8.dp))
                            .background(getSurfaceVariantColor().copy(alpha = 0.65f))
                            .padding(8.dp),
                        color = getSurfaceColor(),
                        fontSize = 13.sp
                    )
                } else if (location != null && !location.isBlank()) {
                    Text(text = location, modifier = Modifier.padding(top = 4.dp), color = getErrorColor(), fontSize = 12.sp)
                }
            }
        }
    }
}
