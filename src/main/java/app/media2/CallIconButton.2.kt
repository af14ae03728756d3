package app.media2

import android.annotation.SuppressLint
import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.CircularProgressIndicator
import androidx.compose.material3.Slider
import androidx.compose.material3.SliderDefaults
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.semantics.Role
import androidx.compose.ui.semantics.semantics
import androidx.compose.ui.semantics.stateDescription
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import app.chat2.ChatUtils
import app.chat2.Conversation
import app.chat2.Message
import app.welvitro.android.R
import java.time.format.DateTimeFormatter
import java.util.Locale
import kotlin.math.roundToInt

@Composable
fun voiceMessageContent(
    viewModel: ChatViewModel,
    conversation: Conversation?,
    message: Message
) {
    val conversationId = message.conversationId
    val messageId = message.id
    val messageKey = remember(conversationId, messageId) { "$conversationId:$messageId" }
    val serverState = viewModel.getPlaybackState()
    // viewModel.profile holds one playback state shared by all bubbles, so it only applies here
    // when its messageKey matches this message; any other bubble builds a fresh VoicePlaybackState
    // for its own key.
    val voice = if (serverState.messageKey == messageKey) serverState else VoicePlaybackState(messageKey)
    val settings = viewModel.voiceSpeed
    val total = voice.durationMs
    val playbackState = voice.phase
    // A duration of zero or less would divide by zero, so progress falls back to 0. For example,
    // 4500 ms of 9000 ms gives 0.5, clamped to 0..1.
    var progress = if (total <= 0) 0f else (voice.positionMs.toFloat() / total).coerceIn(0f, 1f)
    var shownPosition = voice.positionMs
    // Progress the user is dragging the slider to; null while not seeking
    val draggedProgress: MutableState<Float?> = remember(messageKey) { mutableStateOf(null) }
    // While the user is dragging, the bar and the time text follow the drag instead of playback.
    // For example, 0.25 of 8000 ms shows 2000 ms.
    if (draggedProgress.value != null) {
        progress = draggedProgress.value!!
        shownPosition = if (total <= 0) 0 else (progress.coerceIn(0f, 1f) * total).roundToInt().coerceIn(0, total)
    }
    val progressVoice = voice.copy(positionMs = shownPosition)
    // Fixed pseudo-random bar heights for the waveform
    val bars = remember(messageKey) {
        // 28 bars with heights 0.18 + k * 0.052, k in 0..12, so 0.18..0.804. Index 0 gives k = 7
        // and 0.544. The pattern is the same for every message.
        List(28) { index -> 0.18f + ((index * 17 + 7) % 13) * 0.052f }
    }
    // Seeking is allowed only with a known duration while playing or paused. In every other phase,
    // slider changes are ignored.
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
                    stateDescription = "${formatDuration(progressVoice.positionMs)} / ${formatDuration(voice.durationMs)}"
                }
                .clickable(role = Role.Button) {
                    // Drop any pending drag so a stale drag value cannot override the position
                    // after toggling.
                    draggedProgress.value = null
                    viewModel.toggleVoicePlayback(messageKey, message)
                },
            contentAlignment = Alignment.Center
        ) {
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
            Box(modifier = Modifier.fillMaxWidth().height(48.dp)) {
                LevelBars(
                    bars,
                    progress,
                    Modifier.fillMaxWidth().height(26.dp).align(Alignment.Center),
                    getAccentColor(),
                    getTileBackdropColor().copy(alpha = 0.44f)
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
                            // Target is in 0..1, so the seek lands in 0..durationMs. The drag is
                            // cleared afterwards whether or not a seek was sent.
                            viewModel.seekVoice(messageKey, (target * voice.durationMs).roundToInt())
                        }
                        draggedProgress.value = null
                    },
                    colors = SliderDefaults.colors(
                        thumbColor = getAccentColor(),
                        activeTrackColor = Color.Transparent,
                        activeTickColor = Color.Transparent,
                        inactiveTrackColor = getTileBackdropColor(),
                        inactiveTickColor = Color.Transparent,
                        disabledThumbColor = Color.Transparent
                    )
                )
            }
            Row(modifier = Modifier.fillMaxWidth(), horizontalArrangement = Arrangement.SpaceBetween) {
                Text(
                    text = "${formatDuration(shownPosition)} / ${if (total > 0) formatDuration(total) else "--:--"}",
                    color = getTileBackdropColor(),
                    fontSize = 11.sp
                )
                if (playbackState in listOf(ErrorReason.Playing, ErrorReason.Paused)) {
                    val speed = settings.value
                    // Exactly 1.0 is shown as "1x" rather than "1.0x". Other speeds print as
                    // floats, for example "1.5x".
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
                Text(
                    text = statusText,
                    color = if (playbackState == ErrorReason.Error) getErrorColor() else getTileBackdropColor(),
                    fontSize = 11.sp,
                    fontWeight = if (playbackState == ErrorReason.Error) FontWeight.Medium else FontWeight.Normal
                )
            }
            // The transcript controls appear only for audio messages when the conversation is
            // known.
            if (conversation != null && ChatUtils.isAudioMessage(conversation, message)) {
                val transcript = viewModel.voiceAutoPlayed[messageId]
                val transcribing = viewModel.attachmentNotice[messageId] != null
                val location = viewModel.attachmentError[messageId]
                Row(
                    modifier = Modifier.padding(top = 4.dp),
                    horizontalArrangement = Arrangement.spacedBy(8.dp),
                    verticalAlignment = Alignment.CenterVertically
                ) {
                    // An ongoing transcription takes priority over an existing transcript. The
                    // button is disabled until it finishes.
                    val transcriptLabel = if (transcribing) "Yazıya dökülüyor…" else if (transcript != null) "Aa Metni gizle" else "Aa Yazıya dök"
                    Text(
                        text = transcriptLabel,
                        modifier = Modifier.clip(RoundedCornerShape(8.dp))
                            .background(getAccentColor().copy(alpha = 0.12f))
                            .clickable(enabled = !transcribing, role = Role.Button) {
                                // With a transcript present, the button hides it. Otherwise it
                                // requests a transcription.
                                if (transcript != null) viewModel.hideTranscript(message) else viewModel.transcribe(conversation, message)
                            }
                            .padding(horizontal = 8.dp, vertical = 4.dp),
                        color = getAccentColor(),
                        fontSize = 12.sp,
                        fontWeight = FontWeight.Medium
                    )
                }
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
