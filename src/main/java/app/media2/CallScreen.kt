/*
 * Builds the Compose screens for a call: an incoming-call screen and a live-call screen, both
 * drawn through one shared full-screen frame. CallFrame stacks optional video, a header or a
 * centred name block, an avatar and a controls slot supplied by the caller. IncomingCall fills
 * that slot with decline and answer buttons. CallScreen fills it with the video-switch, camera,
 * mic, end and chat buttons, and adds a banner that hides itself on a timer. The caller owns all
 * call state: flags come in as parameters and every tap goes out through a callback, and in
 * picture-in-picture only the video is drawn.
 */
package app.media2

import androidx.activity.compose.BackHandler
import androidx.compose.foundation.background
import androidx.compose.foundation.border
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.BoxScope
import androidx.compose.foundation.layout.BoxWithConstraints
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.WindowInsets
import androidx.compose.foundation.layout.WindowInsetsSides
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.heightIn
import androidx.compose.foundation.layout.navigationBarsPadding
import androidx.compose.foundation.layout.only
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.safeDrawing
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.statusBarsPadding
import androidx.compose.foundation.layout.widthIn
import androidx.compose.foundation.layout.windowInsetsPadding
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.automirrored.filled.ArrowBack
import androidx.compose.material.icons.automirrored.filled.VolumeUp
import androidx.compose.material3.Button
import androidx.compose.material3.ButtonDefaults
import androidx.compose.material3.Icon
import androidx.compose.material3.IconButton
import androidx.compose.material3.Surface
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.draw.rotate
import androidx.compose.ui.graphics.Brush
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import kotlinx.coroutines.delay

/**
 * Bottom stop of CallFrame's background gradient; the top stop is a separate literal.
 */
private val colorBlue = Color(0xFF05080C)

private val colorGreen = Color(0xFF00C896)

private val colorRed = Color(0xFFF15C6D)

private val colorWhite = Color(0xFFE9EDEF)

/**
 * Secondary text colour, used for button captions and the centred subtitle.
 */
private val colorGray = Color(0xFF9AA6AE)

const val defaultFlags = 0

/* ---------------- Call controls: Camera | Mic | End ---------------- */

@Composable
internal fun CallControls(
  showCamera: Boolean,
  cameraOn: Boolean,
  cameraLocked: Boolean,
  micOn: Boolean,
  onCameraToggle: () -> Unit,
  onMicToggle: () -> Unit,
  onEndCall: () -> Unit,
) {
  // The border and the surface shape share the same 30 dp radius, so the outline follows the
  // clipped pill. Width fills the parent but is capped at 368 dp.
  Surface(
    modifier = Modifier
      .fillMaxWidth()
      .widthIn(max = 368.dp)
      .border(1.dp, Color.White.copy(alpha = 0.08f), RoundedCornerShape(30.dp)),
    shape = RoundedCornerShape(30.dp),
    color = Color(0xF21C2228),
    shadowElevation = 14.dp
  ) {
    Row(
      modifier = Modifier.fillMaxWidth().padding(12.dp),
      horizontalArrangement = Arrangement.SpaceEvenly,
      verticalAlignment = Alignment.CenterVertically
    ) {
      // A locked camera is still drawn with its on or off state, but it is dimmed and does not
      // respond to taps.
      if (showCamera) {
        ControlButton(
          label = "Camera",
          icon = android.R.drawable.ic_menu_camera,
          active = cameraOn,
          enabled = !cameraLocked,
          onClick = onCameraToggle
        )
      }
      // With active bound to micOn, the button turns light while the mic is on and dark while it
      // is muted.
      ControlButton(
        label = "Mic",
        icon = android.R.drawable.ic_btn_speak_now,
        active = micOn,
        onClick = onMicToggle
      )
      // selected always wins over active in ControlButton, so End is red in every state.
      ControlButton(
        label = "End",
        icon = android.R.drawable.ic_menu_call,
        selected = true,
        onClick = onEndCall
      )
    }
  }
}

/**
 * Round coloured button with an icon and a caption below it.
 */
@Composable
@JvmName("CallerAvatar")
internal fun CallerAvatar(
  color: Color,
  label: String,
  icon: Int,
  onClick: () -> Unit,
  modifier: Modifier = Modifier,
) {
  Column(
    modifier = modifier,
    horizontalAlignment = Alignment.CenterHorizontally
  ) {
    // Zero content padding keeps the icon centred in the 64 dp circle, because Button's default
    // padding would push it off centre.
    Button(
      onClick = onClick,
      modifier = Modifier.size(64.dp),
      shape = CircleShape,
      colors = ButtonDefaults.buttonColors(containerColor = color),
      contentPadding = PaddingValues(0.dp)
    ) {
      Icon(painter = painterResource(icon), contentDescription = label, tint = Color.White)
    }
    Spacer(Modifier.height(8.dp))
    Text(text = label, color = colorGray, fontSize = 13.sp)
  }
}

/* ---------------- Header (name + quick actions) ---------------- */

@Composable
internal fun CallHeader(
  name: String,
  subtitle: String,
  speakerOn: Boolean,
  onSpeaker: () -> Unit,
  onBack: () -> Unit,
  modifier: Modifier
) {
  // Modifier order matters here. The gradient is applied before the inset padding, so it also
  // paints behind the status bar. The 72 dp minimum height applies to the content below the
  // insets, and the 8 dp bottom padding is counted inside that minimum.
  Row(
    modifier = modifier
      .fillMaxWidth()
      .background(
        Brush.verticalGradient(
          listOf(
            Color.Black.copy(alpha = 0.72f),
            Color.Black.copy(alpha = 0.04f)
          )
        )
      )
      .windowInsetsPadding(WindowInsets.safeDrawing.only(WindowInsetsSides.Horizontal))
      .statusBarsPadding()
      .heightIn(min = 72.dp)
      .padding(bottom = 8.dp),
    verticalAlignment = Alignment.CenterVertically
  ) {
    IconButton(
      onClick = onBack,
      modifier = Modifier
        .size(48.dp)
        .clip(CircleShape)
        .background(Color.Black.copy(alpha = 0.28f))
    ) {
      Icon(Icons.AutoMirrored.Filled.ArrowBack, contentDescription = null, tint = Color.White)
    }
    // weight(1f) gives the text column the width left between the two 48 dp buttons. maxLines = 1
    // keeps a long name from pushing the speaker button off screen.
    Column(modifier = Modifier.weight(1f).padding(horizontal = 8.dp)) {
      Text(
        text = name,
        color = colorWhite,
        fontSize = 18.sp,
        fontWeight = FontWeight.SemiBold,
        maxLines = 1
      )
      // The subtitle is always shown behind a fixed prefix, for example "Voxa · 00:42" when
      // subtitle is "00:42".
      Text(
        text = "Voxa · $subtitle",
        modifier = Modifier.padding(top = 2.dp),
        color = Color.White.copy(alpha = 0.78f),
        fontSize = 13.sp,
        maxLines = 1
      )
    }
    // When the speaker is on, the colours invert to a white circle with a black icon. When it is
    // off, the circle is translucent dark with a white icon.
    IconButton(
      onClick = onSpeaker,
      modifier = Modifier
        .size(48.dp)
        .clip(CircleShape)
        .background(if (!speakerOn) Color.Black.copy(alpha = 0.28f) else Color.White)
    ) {
      Icon(
        Icons.AutoMirrored.Filled.VolumeUp,
        contentDescription = null,
        tint = if (speakerOn) Color.Black else Color.White
      )
    }
  }
}

/* ---------------- Shared call surface ---------------- */

@Composable
internal fun CallFrame(
  name: String,
  subtitle: String,
  showAvatar: Boolean,
  avatar: @Composable BoxScope.() -> Unit,
  showVideo: Boolean,
  video: @Composable () -> Unit,
  showHeader: Boolean = false,
  inPip: Boolean = false,
  speakerOn: Boolean = false,
  onSpeaker: () -> Unit = {},
  onBack: () -> Unit = {},
  controls: @Composable () -> Unit
) {
  // The box fills the screen and draws its children in order. Video is drawn first so that the
  // header, the centre column and the controls all overlay it.
  BoxWithConstraints(
    modifier = Modifier
      .fillMaxSize()
      .background(Brush.verticalGradient(listOf(Color(0xFF0B1C18), colorBlue)))
  ) {
    if (showVideo) {
      video()
    }
    // In picture-in-picture only the video stays visible
    if (!inPip) {
      // Header and controls are both skipped in picture-in-picture.
      if (showHeader) {
        CallHeader(
          name = name,
          subtitle = subtitle,
          speakerOn = speakerOn,
          onSpeaker = onSpeaker,
          onBack = onBack,
          modifier = Modifier.align(Alignment.TopCenter)
        )
      }
      Column(
        modifier = Modifier.align(Alignment.Center),
        horizontalAlignment = Alignment.CenterHorizontally
      ) {
        if (showAvatar) {
          this@BoxWithConstraints.avatar()
        }
        // The name and subtitle appear in the centre only when there is no header, so they are
        // never shown twice.
        if (!showHeader) {
          Spacer(Modifier.height(16.dp))
          Text(text = name, color = colorWhite, fontSize = 24.sp, fontWeight = FontWeight.SemiBold)
          Text(text = subtitle, color = colorGray, fontSize = 14.sp)
        }
      }
      // The controls sit at the bottom, lifted 32 dp above the navigation bar inset.
      Box(
        modifier = Modifier
          .align(Alignment.BottomCenter)
          .navigationBarsPadding()
          .padding(bottom = 32.dp)
      ) {
        controls()
      }
    }
  }
}

/* ---------------- Incoming call ---------------- */

@Composable
internal fun IncomingCall(
  name: String,
  isVideo: Boolean,
  onReject: () -> Unit,
  onAccept: () -> Unit,
  avatar: @Composable BoxScope.() -> Unit = {
    Box(
      modifier = Modifier
        .size(112.dp)
        .clip(CircleShape)
        .background(Color.White.copy(alpha = 0.08f)),
      contentAlignment = Alignment.Center
    ) {
      // The default avatar shows the upper-cased first character of name, for example "ali" gives
      // "A". An empty name gives an empty circle, because take(1) returns "".
      Text(
        text = name.take(1).uppercase(),
        color = colorWhite,
        fontSize = 40.sp,
        fontWeight = FontWeight.SemiBold
      )
    }
  },
  subtitle: String? = null
) {
  // With no subtitle given, one of two fixed labels is picked by isVideo. No header or video is
  // shown here, so the name is drawn in the centre column.
  CallFrame(
    name = name,
    subtitle = subtitle ?: if (isVideo) "Görüntülü arama" else "Sesli arama",
    showAvatar = true,
    avatar = avatar,
    showVideo = false,
    video = {}
  ) {
    Row(
      modifier = Modifier.fillMaxWidth(),
      horizontalArrangement = Arrangement.SpaceEvenly
    ) {
      CallerAvatar(
        color = colorRed,
        label = "Decline",
        icon = android.R.drawable.ic_menu_close_clear_cancel,
        onClick = onReject
      )
      // The answer icon matches the call type: a camera for video and a handset for voice.
      CallerAvatar(
        color = colorGreen,
        label = "Answer",
        icon = if (isVideo) android.R.drawable.ic_menu_camera else android.R.drawable.ic_menu_call,
        onClick = onAccept
      )
    }
  }
}

/* ---------------- Live call screen ---------------- */

@Composable
internal fun CallScreen(
  name: String,
  subtitle: String,
  isVideo: Boolean,
  cameraOn: Boolean,
  speakerOn: Boolean,
  showAvatar: Boolean,
  video: @Composable () -> Unit,
  onMute: () -> Unit,
  onSpeaker: () -> Unit,
  onEnd: () -> Unit,
  cameraLocked: Boolean,
  micOn: Boolean,
  onCameraToggle: () -> Unit,
  showChat: Boolean,
  onChat: () -> Unit,
  onBack: () -> Unit,
  bannerMessage: String?,
  onBannerDismiss: () -> Unit,
  unreadCount: Int,
  canSwitchToVideo: Boolean,
  onSwitchToVideo: () -> Unit,
  videoVisible: Boolean,
  inPip: Boolean,
  avatar: @Composable BoxScope.() -> Unit
) {
  // Back is handled only outside picture-in-picture. In that mode the system keeps its default
  // behaviour.
  BackHandler(enabled = !inPip, onBack = onBack)
  Box(modifier = Modifier.fillMaxSize()) {
    // Video is drawn for a video call, or whenever videoVisible is set, for example during a voice
    // call that is showing remote video.
    CallFrame(
      name = name,
      subtitle = subtitle,
      showAvatar = showAvatar,
      avatar = avatar,
      showVideo = isVideo || videoVisible,
      video = video,
      showHeader = true,
      inPip = inPip,
      speakerOn = speakerOn,
      onSpeaker = onSpeaker,
      onBack = onBack
    ) {
      Column(horizontalAlignment = Alignment.CenterHorizontally) {
        // The upgrade button appears only on a voice call that the caller says can switch. A video
        // call never shows it.
        if (!isVideo && canSwitchToVideo) {
          ControlButton(
            label = "Video",
            icon = android.R.drawable.ic_menu_camera,
            onClick = onSwitchToVideo
          )
          Spacer(Modifier.height(12.dp))
        }
        // The camera button is shown only for video calls, via showCamera. The mute callback is
        // wired to the Mic button.
        CallControls(
          showCamera = isVideo,
          cameraOn = cameraOn,
          cameraLocked = cameraLocked,
          micOn = micOn,
          onCameraToggle = onCameraToggle,
          onMicToggle = onMute,
          onEndCall = onEnd
        )
        if (showChat) {
          Spacer(Modifier.height(12.dp))
          // A positive count is added to the label, so 3 gives "Chat (3)". A count of zero or
          // below shows plain "Chat".
          ControlButton(
            label = if (unreadCount > 0) "Chat ($unreadCount)" else "Chat",
            icon = android.R.drawable.sym_action_chat,
            onClick = onChat
          )
        }
      }
    }

    // The banner is drawn after CallFrame, so it lies over the header area. It is skipped in
    // picture-in-picture and when the message is null or blank.
    if (!inPip && !bannerMessage.isNullOrBlank()) {
      // Auto-hide the banner a while after it is shown
      LaunchedEffect(bannerMessage) {
        delay(3000)
        onBannerDismiss()
      }
      // The 78 dp top offset below the status bar places the banner just past the header's 72 dp
      // minimum height.
      Surface(
        modifier = Modifier
          .align(Alignment.TopCenter)
          .statusBarsPadding()
          .padding(start = 16.dp, top = 78.dp, end = 16.dp)
          .widthIn(max = 420.dp)
          .fillMaxWidth(),
        shape = RoundedCornerShape(16.dp),
        color = Color(0xF23B2026),
        contentColor = colorWhite,
        shadowElevation = 12.dp
      ) {
        Text(
          text = bannerMessage,
          modifier = Modifier.padding(horizontal = 16.dp, vertical = 12.dp),
          fontSize = 14.sp
        )
      }
    }
  }
}

/* ---------------- Control button ---------------- */

@Composable
internal fun ControlButton(
  label: String,
  icon: Int,
  active: Boolean = false,
  selected: Boolean = false,
  enabled: Boolean = true,
  rotation: Float = 0f,
  onClick: () -> Unit
) {
  // selected takes priority over active, so a button that is both selected and active is still
  // red.
  val bg = when {
    selected -> colorRed
    active -> Color(0xFFF0F5F3)
    else -> Color(0xFF343D46)
  }
  // The dark icon tint is used only on the light active background. A selected (red) button or an
  // inactive (dark) button gets a white icon.
  val iconTint = if (active && !selected) Color(0xFF14221E) else Color.White
  // When disabled, both the background and the icon drop to 45% alpha. enabled = false also makes
  // the IconButton ignore clicks.
  IconButton(
    onClick = onClick,
    modifier = Modifier
      .size(58.dp)
      .clip(CircleShape)
      .background(bg.copy(alpha = if (enabled) 1f else 0.45f)),
    enabled = enabled
  ) {
    // rotation is in degrees and defaults to 0, which none of the callers here change.
    Icon(
      painter = painterResource(icon),
      contentDescription = label,
      modifier = Modifier.rotate(rotation),
      tint = if (enabled) iconTint else iconTint.copy(alpha = 0.45f)
    )
  }
}
