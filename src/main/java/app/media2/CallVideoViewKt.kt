/*
 * Renders the call video screen in Compose. When the view model reports an active conference, it
 * hands off to a group-call view; otherwise it uses a two-party layout. For two parties,
 * CallVideoContent stacks three layers: a full-size main feed, an overlay with the voice indicator
 * and camera button, and a draggable picture-in-picture tile, each picking the local or remote
 * track from its tile's feed side. Both video views create a SurfaceViewRenderer inside an
 * AndroidView and pass it to the bind callback on creation and again on every update; on disposal
 * they unbind it and then release it. Drag deltas and swap taps go back to the view model, whose
 * layout state arrives through uiState.
 */
@file:JvmName("CallVideoViewKt")

package app.media2

import android.graphics.Outline
import app.compose.host.CallActionReference
import app.compose.host.DelegatingFunction3
import android.view.View
import android.view.ViewOutlineProvider
import androidx.compose.animation.core.animateFloatAsState
import androidx.compose.animation.core.tween
import androidx.compose.foundation.Canvas
import androidx.compose.foundation.background
import androidx.compose.foundation.border
import androidx.compose.foundation.gestures.detectDragGestures
import androidx.compose.foundation.gestures.detectTapGestures
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.BoxScope
import androidx.compose.foundation.layout.BoxWithConstraints
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.offset
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.layout.wrapContentSize
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.Refresh
import androidx.compose.material3.CircularProgressIndicator
import androidx.compose.material3.Icon
import androidx.compose.material3.IconButton
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.DisposableEffect
import androidx.compose.runtime.key
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.runtime.rememberUpdatedState
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.geometry.Offset
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.input.pointer.pointerInput
import androidx.compose.ui.platform.LocalDensity
import androidx.compose.ui.semantics.contentDescription
import androidx.compose.ui.semantics.onClick
import androidx.compose.ui.semantics.selected
import androidx.compose.ui.semantics.semantics
import androidx.compose.ui.unit.IntOffset
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import androidx.compose.ui.viewinterop.AndroidView
import kotlin.math.roundToInt
import kotlinx.coroutines.launch
import app.webrtc.sink.VideoSinkBinder
import org.webrtc.EglBase
import org.webrtc.RendererCommon
import org.webrtc.SurfaceViewRenderer
import org.webrtc.VideoSink
import org.webrtc.VideoTrack

/**
 * Reads call state from the view model during composition and forwards it. With an active
 * conference, only the conference, participants, mute flag, camera switch action and compact flag
 * are passed on. In the two-party branch, the swap, drag, bind and unbind callbacks are built as
 * references on vm and cast to the function types CallVideoContent expects.
 */
@Composable
fun CallVideoScreen(
    vm: ChatViewModel,
    modifier: Modifier = Modifier,
    compact: Boolean
) {
    val conference = vm.activeGroupCall()
    if (conference != null) {
        val participants = vm.groupCallParticipants.value
        val muted = vm.micMuted.value
        CameraContent(
            conference,
            participants,
            modifier,
            muted,
            vm::switchCallCamera,
            compact
        )
    } else {
        val eglBaseContext = vm.eglBaseContext.value
        val remoteTrack = vm.remoteVideoTrack.value
        val localTrack = vm.localVideoTrack.value
        val callPeerName = vm.callPeerName
        // A blank peer name, including one made only of spaces, is replaced by the fixed fallback
        // label, so everything below this point receives a non-blank name.
        val peerName = if (callPeerName.isBlank()) "Karşı taraf" else callPeerName
        val localVideoEnabled = vm.isLocalVideoEnabled()
        val canSwitchCamera = vm.canSwitchCamera.value
        val cameraSwitching = vm.cameraSwitching.value
        val muted = vm.micMuted.value
        val fitVideo = vm.isVideoFitMode()
        val localAudioLevel = vm.localAudioLevel.floatValue
        val remoteAudioLevel = vm.remoteAudioLevel.floatValue
        val uiState = vm.callVideoUiState.value
        CallVideoContent(
            eglBaseContext = eglBaseContext,
            remoteTrack = remoteTrack,
            localTrack = localTrack,
            peerName = peerName,
            localVideoEnabled = localVideoEnabled,
            canSwitchCamera = canSwitchCamera,
            cameraSwitching = cameraSwitching,
            muted = muted,
            fitVideo = fitVideo,
            localAudioLevel = localAudioLevel,
            remoteAudioLevel = remoteAudioLevel,
            uiState = uiState,
            onSwapFeeds = CallActionReference(vm, 15) as () -> Unit,
            onDragPip = DelegatingFunction3(3, 0, ChatViewModel::class.java, vm, "dragCallVideoPip", "dragCallVideoPip(FFLapp/media2/CallVideoPipGeometry;)V")
                as (Float, Float, CallVideoPipGeometry) -> Unit,
            onSwitchCamera = vm::switchCallCamera,
            onBindVideoSink = VideoSinkBinder(2, vm, ChatViewModel::class.java, "bindCallVideoSink", "bindCallVideoSink(ZLorg/webrtc/VideoSink;)V", 0, 3)
                as (Boolean, VideoSink) -> Unit,
            onUnbindVideoSink = VideoSinkBinder(2, vm, ChatViewModel::class.java, "unbindCallVideoSink", "unbindCallVideoSink(ZLorg/webrtc/VideoSink;)V", 0, 4)
                as (Boolean, VideoSink) -> Unit,
            modifier = modifier,
            compact = compact
        )
    }
}

/**
 * Stacks three layers in one box, in draw order. The main feed fills the area, the participant
 * overlay aligns to its corners, and the picture-in-picture comes last so it draws above both.
 * Which side each tile shows comes from uiState, so a swap appears here as a different feed in
 * mainTile and pipTile.
 */
@Composable
fun CallVideoContent(
    eglBaseContext: EglBase.Context?,
    remoteTrack: VideoTrack?,
    localTrack: VideoTrack?,
    peerName: String,
    localVideoEnabled: Boolean,
    canSwitchCamera: Boolean,
    cameraSwitching: Boolean,
    muted: Boolean,
    fitVideo: Boolean,
    localAudioLevel: Float,
    remoteAudioLevel: Float,
    uiState: CallVideoUiState,
    onSwapFeeds: () -> Unit,
    onDragPip: (Float, Float, CallVideoPipGeometry) -> Unit,
    onSwitchCamera: () -> Unit,
    onBindVideoSink: (Boolean, VideoSink) -> Unit,
    onUnbindVideoSink: (Boolean, VideoSink) -> Unit,
    modifier: Modifier = Modifier,
    compact: Boolean
) {
    BoxWithConstraints(modifier = modifier.fillMaxSize().background(BackgroundColor)) {
        val mainTile = uiState.mainTile
        CallVideoFeed(
            fitVideo,
            mainTile,
            eglBaseContext,
            remoteTrack,
            localTrack,
            peerName,
            localVideoEnabled,
            onBindVideoSink,
            onUnbindVideoSink
        )
        CallParticipantOverlay(
            mainTile,
            peerName,
            muted,
            localAudioLevel,
            remoteAudioLevel,
            localVideoEnabled,
            canSwitchCamera,
            cameraSwitching,
            compact,
            onSwitchCamera
        )
        CallVideoPipLayout(
            fitVideo,
            uiState.pipTile,
            uiState.pipGeometry,
            uiState.pipPosition,
            eglBaseContext,
            remoteTrack,
            localTrack,
            peerName,
            localVideoEnabled,
            canSwitchCamera,
            cameraSwitching,
            muted,
            localAudioLevel,
            remoteAudioLevel,
            compact,
            onSwapFeeds,
            onDragPip,
            onSwitchCamera,
            onBindVideoSink,
            onUnbindVideoSink
        )
    }
}

/**
 * The enabled state is computed by the caller, so the button can be disabled while its icon tint
 * still reflects canSwitchCamera. While a switch is under way, the icon is replaced by a spinner:
 * 16 dp in compact mode, 20 dp otherwise.
 */
@Composable
fun CallActionButtons(
    enabled: Boolean,
    canSwitchCamera: Boolean,
    cameraSwitching: Boolean,
    compact: Boolean,
    onSwitchCamera: () -> Unit,
    modifier: Modifier
) {
    IconButton(
        onClick = onSwitchCamera,
        modifier = modifier
            .size(48.dp)
            .clip(CircleShape)
            .background(BorderColor),
        enabled = enabled
    ) {
        if (cameraSwitching) {
            CircularProgressIndicator(
                modifier = Modifier.size(if (compact) 16.dp else 20.dp),
                color = TextColor,
                strokeWidth = 2.dp
            )
        } else {
            Icon(
                imageVector = Icons.Default.Refresh,
                contentDescription = null,
                tint = if (canSwitchCamera) TextColor else MutedTextColor
            )
        }
    }
}

/**
 * Places and draws the picture-in-picture tile. The position is a 0 to 1 fraction of geometry's
 * available width and height, shifted by geometry.safeArea into a pixel offset. The size comes
 * from geometry in pixels and is converted to dp. A touch layer over the video part turns taps
 * into swaps and drags into per-event deltas, which are sent to onDragPip with the geometry the
 * drag detector was keyed on.
 */
@Composable
internal fun CallVideoPipLayout(
    fitVideo: Boolean,
    tile: CallVideoRenderSpec,
    geometry: CallVideoPipGeometry,
    position: CallVideoPipPosition,
    eglBaseContext: EglBase.Context?,
    remoteTrack: VideoTrack?,
    localTrack: VideoTrack?,
    peerName: String,
    localVideoEnabled: Boolean,
    canSwitchCamera: Boolean,
    cameraSwitching: Boolean,
    muted: Boolean,
    localAudioLevel: Float,
    remoteAudioLevel: Float,
    compact: Boolean,
    onSwapFeeds: () -> Unit,
    onDragPip: (Float, Float, CallVideoPipGeometry) -> Unit,
    onSwitchCamera: () -> Unit,
    onBindVideoSink: (Boolean, VideoSink) -> Unit,
    onUnbindVideoSink: (Boolean, VideoSink) -> Unit
) {
    val density = LocalDensity.current
    val isLocal = tile.feed == CallSide.Local
    val videoTrack = if (isLocal) localTrack else remoteTrack
    val displayName = if (isLocal) "Sen" else peerName
    // A muted local tile reports level 0 whatever the mic meter says, so its border and indicator
    // stop showing speech as soon as mute is on. The remote level is used unchanged.
    val audioLevel = if (isLocal && muted) 0.0f else if (isLocal) localAudioLevel else remoteAudioLevel
    // This uses the same 0.035 threshold as VoiceActivityIndicator. That function clamps to 0–1
    // first, which does not change the outcome at this threshold, and NaN fails both checks, so
    // the tile border and the indicator agree.
    val speaking = audioLevel >= 0.035f
    val pipSize = geometry.pipSize
    // Non-finite positions fall back to the start edge.
    val clampedX = if (position.positionX.isFinite()) position.positionX.coerceIn(0.0f, 1.0f) else 0.0f
    val clampedY = if (position.positionY.isFinite()) position.positionY.coerceIn(0.0f, 1.0f) else 0.0f
    val minOffset = geometry.safeArea
    // Worked example: availableWidth 600 px, positionX 0.5 and safeArea.left 24 give x = 600 × 0.5
    // + 24 = 324. A positionX of 1.4 clamps to 1 and gives 624, and a NaN positionX gives 24.
    // sanitizePx then turns any non-finite sum, such as one from an infinite available size, into
    // 0 before rounding.
    val pixelOffset = CallVideoOffset(
        sanitizePx(geometry.availableWidth * clampedX + minOffset.left).roundToInt(),
        sanitizePx(geometry.availableHeight * clampedY + minOffset.top).roundToInt()
    )
    val pipWidth = with(density) { pipSize.width.toDp() }
    val pipHeight = with(density) { pipSize.height.toDp() }
    // Sizes are truncated to whole dp before the thresholds are checked, so a 47.9 dp width counts
    // as 47 and hides the overlay.
    val widthValue = pipWidth.value.toInt()
    // Worked example: a 240 × 320 px tile at density 2 is 120 × 160 dp. The 48 dp bottom bar is
    // shown with the indicator, and the video gets 160 − 48 = 112 dp. A 70 dp wide, 160 dp tall
    // tile gets the bar without the indicator.
    val showOverlay = widthValue >= 48 && pipHeight.value.toInt() >= 96
    val showIndicator = showOverlay && widthValue >= 80
    val overlayHeight = 48.dp
    // The video height excludes the bar, so both the renderer and the touch layer stop above it.
    // Without the bar, both take the full tile height.
    val videoHeight = if (showOverlay) pipHeight - overlayHeight else pipHeight
    val shape = RoundedCornerShape(16.dp)
    // The gesture blocks keep these State wrappers and read .value when an event arrives. A
    // callback that changes on recomposition is therefore used at once, without restarting gesture
    // detection.
    val latestOnDragPip = rememberUpdatedState(onDragPip)
    val latestOnSwapFeeds = rememberUpdatedState(onSwapFeeds)
    val scope = rememberCoroutineScope()
    // dragStart is non-null from drag start until the reset after drag end or cancel. The tap
    // handler checks it so that a touch already taken as a drag does not also swap the feeds.
    val dragStart = remember { mutableStateOf<Offset?>(null) }
    Box(
        modifier = Modifier
            .offset { IntOffset(pixelOffset.x, pixelOffset.y) }
            .width(pipWidth)
            .height(pipHeight)
            .clip(shape)
            .background(Color(4279310622L))
            .border(
                if (speaking) 2.dp else 1.dp,
                if (speaking) AccentColor else TextColor.copy(alpha = 0.44f),
                shape
            )
    ) {
        // Video is shown only when all three conditions hold: there is an EGL context, the chosen
        // side has a track, and, for a local tile, local video is enabled. The remote side ignores
        // localVideoEnabled. The radius of 16 passed on matches the tile's 16 dp
        // RoundedCornerShape.
        if (eglBaseContext != null && videoTrack != null && (!isLocal || localVideoEnabled)) {
            RemoteVideoView(
                fitVideo,
                videoTrack,
                eglBaseContext,
                isLocal,
                tile.mirror,
                16,
                onBindVideoSink,
                onUnbindVideoSink,
                Modifier.fillMaxWidth().height(videoHeight).clip(shape)
            )
        } else {
            Box(
                modifier = Modifier.fillMaxSize().background(Color(4280298547L)),
                contentAlignment = Alignment.Center
            ) {
                // Picks one of three texts: local with a track but video off, local with no track,
                // or the remote side. A missing EGL context also lands here even when a track
                // exists.
                Text(
                    text = if (isLocal && localTrack != null) "Kamera kapalı"
                    else if (isLocal) "Kamera yok" else "Bağlanıyor…",
                    color = MutedTextColor,
                    fontSize = 11.sp
                )
            }
        }
        // The bottom bar holds the indicator at its start and, on a local tile only, the camera
        // button at its end. The button is enabled only when local video is on, a switch is
        // possible and none is running.
        if (showOverlay) {
            Box(
                modifier = Modifier
                    .align(Alignment.BottomCenter)
                    .fillMaxWidth()
                    .height(overlayHeight)
                    .background(BorderColor)
                    .padding(horizontal = if (compact) 0.dp else 5.dp)
            ) {
                if (showIndicator) {
                    VoiceActivityIndicator(
                        audioLevel,
                        displayName,
                        Modifier.align(Alignment.CenterStart).size(if (compact) 32.dp else 36.dp)
                    )
                }
                if (isLocal) {
                    CallActionButtons(
                        localVideoEnabled && canSwitchCamera && !cameraSwitching,
                        canSwitchCamera,
                        cameraSwitching,
                        compact,
                        onSwitchCamera,
                        Modifier.align(Alignment.CenterEnd)
                    )
                }
            }
        }
        // The labels use the raw position, not the clamped one. Values below 0.34 or above 0.66
        // pick the edge labels; anything else, including NaN, picks the middle label, because both
        // comparisons are false for NaN.
        val horizontalLabel = if (position.positionX < 0.34f) "solda" else if (position.positionX > 0.66f) "sağda" else "ortada"
        val verticalLabel = if (position.positionY < 0.34f) "üstte" else if (position.positionY > 0.66f) "altta" else "dikey ortada"
        // Touch layer over the video area: tap swaps the feeds, drag moves the picture-in-picture.
        Box(
            modifier = Modifier
                .align(Alignment.TopCenter)
                .fillMaxWidth()
                .height(videoHeight)
                // The accessibility click swaps the feeds directly, without the drag check the
                // touch tap uses; four actions move the picture-in-picture a whole way.
                .semantics(properties = app.actions.PickerCallback(displayName, verticalLabel, horizontalLabel, onSwapFeeds, latestOnDragPip.value, geometry))
                .pointerInput(Unit) {
                    // Keyed on Unit, so this detector is never restarted. It reaches the current
                    // swap callback through latestOnSwapFeeds.
                    detectTapGestures(onTap = {
                        if (dragStart.value == null) {
                            latestOnSwapFeeds.value()
                        }
                    })
                }
                .pointerInput(geometry) {
                    // Keyed on geometry, so a geometry change restarts detection and ends any drag
                    // in progress. Each onDrag consumes the change and sends only that event's
                    // pixel delta, not the total since the start. The end reset runs in a launched
                    // coroutine, after the end callback returns; a cancel clears dragStart at
                    // once.
                    detectDragGestures(
                        onDragStart = { start -> dragStart.value = start },
                        onDragEnd = { scope.launch { dragStart.value = null } },
                        onDragCancel = { dragStart.value = null },
                        onDrag = { change, dragAmount ->
                            change.consume()
                            latestOnDragPip.value(dragAmount.x, dragAmount.y, geometry)
                        }
                    )
                }
        )
    }
}

/**
 * Renders the main tile. Keying on the EGL context, track and side creates a fresh holder and a
 * new SurfaceViewRenderer whenever any of them changes. The disposal effect then unbinds the old
 * renderer from its side and releases it. Scaling and mirroring are set in the factory and applied
 * again in update, and update also calls onBindVideoSink again with the same renderer on each
 * pass. In fit mode the view takes its measured size within the modifier instead of filling it.
 */
@Composable
internal fun LocalVideoView(
    fitVideo: Boolean,
    videoTrack: VideoTrack,
    eglBaseContext: EglBase.Context,
    isLocal: Boolean,
    mirror: Boolean,
    onBindVideoSink: (Boolean, VideoSink) -> Unit,
    onUnbindVideoSink: (Boolean, VideoSink) -> Unit,
    modifier: Modifier
) {
    key(eglBaseContext, videoTrack, isLocal) {
        // The holder keeps the renderer made by the factory so the disposal callback can reach it.
        // If no view was ever created, the renderer is null and nothing is unbound or released.
        val rendererHolder = remember { VideoRendererHolder() }
        // Unbinds and releases the current renderer when the track or side changes or the
        // view leaves composition.
        DisposableEffect(isLocal, videoTrack) {
            onDispose {
                rendererHolder.renderer?.let {
                    // The renderer is unbound before it is released, so the sink is detached from
                    // the track before the renderer frees its resources.
                    onUnbindVideoSink(isLocal, it)
                    it.release()
                }
            }
        }
        AndroidView(
            factory = { viewContext ->
                val renderer = SurfaceViewRenderer(viewContext)
                renderer.init(eglBaseContext, null)
                renderer.setScalingType(
                    if (fitVideo) RendererCommon.ScalingType.SCALE_ASPECT_FIT
                    else RendererCommon.ScalingType.SCALE_ASPECT_FILL
                )
                renderer.setMirror(mirror)
                rendererHolder.renderer = renderer
                onBindVideoSink(isLocal, renderer)
                renderer
            },
            modifier = if (fitVideo) modifier.wrapContentSize() else modifier,
            update = { renderer ->
                renderer.setScalingType(
                    if (fitVideo) RendererCommon.ScalingType.SCALE_ASPECT_FIT
                    else RendererCommon.ScalingType.SCALE_ASPECT_FILL
                )
                renderer.setMirror(mirror)
                onBindVideoSink(isLocal, renderer)
            }
        )
    }
}

/**
 * Has the same renderer lifecycle as LocalVideoView and is used for the picture-in-picture tile.
 * setZOrderMediaOverlay(true) places this SurfaceView above the main feed's surface. The outline
 * provider, together with clipToOutline, rounds the renderer's own corners. The semantics mark the
 * node selected when it shows the local side.
 */
@Composable
fun RemoteVideoView(
    fitVideo: Boolean,
    videoTrack: VideoTrack,
    eglBaseContext: EglBase.Context,
    isLocal: Boolean,
    mirror: Boolean,
    cornerRadius: Int,
    onBindVideoSink: (Boolean, VideoSink) -> Unit,
    onUnbindVideoSink: (Boolean, VideoSink) -> Unit,
    modifier: Modifier
) {
    // The radius is converted from dp to pixels on each composition; 16 at density 2 gives 32 px.
    // The outline reads the view's current width and height, so it follows the view's size.
    val cornerRadiusPx = with(LocalDensity.current) { cornerRadius.dp.toPx() }
    key(eglBaseContext, videoTrack, isLocal) {
        val rendererHolder = remember { VideoRendererHolder() }
        DisposableEffect(isLocal, videoTrack) {
            onDispose {
                rendererHolder.renderer?.let {
                    onUnbindVideoSink(isLocal, it)
                    it.release()
                }
            }
        }
        AndroidView(
            factory = { viewContext ->
                val renderer = SurfaceViewRenderer(viewContext)
                renderer.init(eglBaseContext, null)
                renderer.setZOrderMediaOverlay(true)
                renderer.setScalingType(
                    if (fitVideo) RendererCommon.ScalingType.SCALE_ASPECT_FIT
                    else RendererCommon.ScalingType.SCALE_ASPECT_FILL
                )
                renderer.setMirror(mirror)
                renderer.outlineProvider = object : ViewOutlineProvider() {
                    override fun getOutline(view: View, outline: Outline) {
                        outline.setRoundRect(0, 0, view.width, view.height, cornerRadiusPx)
                    }
                }
                renderer.clipToOutline = true
                rendererHolder.renderer = renderer
                onBindVideoSink(isLocal, renderer)
                renderer
            },
            modifier = (if (fitVideo) modifier.wrapContentSize() else modifier)
                .semantics { selected = isLocal },
            update = { renderer ->
                renderer.setScalingType(
                    if (fitVideo) RendererCommon.ScalingType.SCALE_ASPECT_FIT
                    else RendererCommon.ScalingType.SCALE_ASPECT_FILL
                )
                renderer.setMirror(mirror)
                onBindVideoSink(isLocal, renderer)
            }
        )
    }
}

/**
 * Renders the main tile, using the same three conditions as the picture-in-picture tile before
 * drawing video. Otherwise it fills the area with the background and shows either a camera-state
 * text for the local side or a circle with the peer's first letter for the remote side.
 */
@Composable
internal fun CallVideoFeed(
    fitVideo: Boolean,
    tile: CallVideoRenderSpec,
    eglBaseContext: EglBase.Context?,
    remoteTrack: VideoTrack?,
    localTrack: VideoTrack?,
    peerName: String,
    localVideoEnabled: Boolean,
    onBindVideoSink: (Boolean, VideoSink) -> Unit,
    onUnbindVideoSink: (Boolean, VideoSink) -> Unit
) {
    val isLocal = tile.feed == CallSide.Local
    val videoTrack = if (isLocal) localTrack else remoteTrack
    if (eglBaseContext != null && videoTrack != null && (!isLocal || localVideoEnabled)) {
        LocalVideoView(
            fitVideo,
            videoTrack,
            eglBaseContext,
            isLocal,
            tile.mirror,
            onBindVideoSink,
            onUnbindVideoSink,
            Modifier.fillMaxSize()
        )
        // Returning here keeps the placeholder box from also being drawn beneath the live video.
        return
    }
    Box(
        modifier = Modifier.fillMaxSize().background(BackgroundColor),
        contentAlignment = Alignment.Center
    ) {
        if (isLocal) {
            // Without a local track the local side shows the preparing text; with a track whose
            // video is off, it shows the camera-off text.
            Text(
                text = if (localTrack == null) "Kamera hazırlanıyor" else "Kamera kapalı",
                color = MutedTextColor,
                fontSize = 14.sp
            )
        } else {
            Box(
                modifier = Modifier
                    .clip(CircleShape)
                    .background(Color(4280035123L))
                    .padding(28.dp),
                contentAlignment = Alignment.Center
            ) {
                // A blank name shows "?". Otherwise only the first character is upper-cased, so a
                // peer name starting with "k" shows "K".
                Text(
                    text = (if (peerName.isBlank()) "?" else peerName).take(1).uppercase(),
                    color = TextColor,
                    fontSize = 34.sp
                )
            }
        }
    }
}

/**
 * Declared on BoxScope so it can align its children within CallVideoContent's box. It places the
 * voice indicator at bottom start and, for the local side, the camera button at top end. The
 * level, name and button-enabled rules match the picture-in-picture tile's bar.
 */
@Composable
private fun BoxScope.CallParticipantOverlay(
    tile: CallVideoRenderSpec,
    peerName: String,
    muted: Boolean,
    localAudioLevel: Float,
    remoteAudioLevel: Float,
    localVideoEnabled: Boolean,
    canSwitchCamera: Boolean,
    cameraSwitching: Boolean,
    compact: Boolean,
    onSwitchCamera: () -> Unit
) {
    val isSelf = tile.feed == CallSide.Local
    val normalizedLevel = if (isSelf && muted) 0.0f else if (isSelf) localAudioLevel else remoteAudioLevel
    val displayName = if (isSelf) "Sen" else peerName
    VoiceActivityIndicator(
        normalizedLevel,
        displayName,
        Modifier.align(Alignment.BottomStart).size(if (compact) 36.dp else 40.dp)
    )
    if (isSelf) {
        CallActionButtons(
            localVideoEnabled && canSwitchCamera && !cameraSwitching,
            canSwitchCamera,
            cameraSwitching,
            compact,
            onSwitchCamera,
            Modifier.align(Alignment.TopEnd)
        )
    }
}

/**
 * The level is clamped to 0–1 and animated over 140 ms. Talking is judged on the unanimated level
 * at 0.035 or more; it switches the fill and border to the accent and marks the node selected,
 * with the name as content description. The dot's radius is half the 20 dp canvas times a
 * fraction: 0.4 when silent, 0.4 + 0.6 × animated level when talking. A settled level of 0.5 gives
 * 10 × 0.7 = 7 dp, and a level of 1 gives 10 dp.
 */
@Composable
internal fun VoiceActivityIndicator(
    audioLevel: Float,
    displayName: String,
    modifier: Modifier
) {
    val level = audioLevel.coerceIn(0.0f, 1.0f)
    val animatedLevel = animateFloatAsState(level, tween(140), label = "voice-activity")
    val isTalking = level >= 0.035f
    Box(
        modifier = modifier
            .semantics {
                contentDescription = displayName
                selected = isTalking
            }
            .clip(CircleShape)
            .background(if (isTalking) Color(3861267517L) else BorderColor)
            .border(
                if (isTalking) 1.5.dp else 1.dp,
                if (isTalking) AccentColor else Color.White.copy(alpha = 0.16f),
                CircleShape
            ),
        contentAlignment = Alignment.Center
    ) {
        Canvas(modifier = Modifier.size(20.dp)) {
            // When talking stops, the fraction falls straight to 0.4 rather than following the
            // animation back down.
            val fraction = if (isTalking) 0.4f + 0.6f * animatedLevel.value else 0.4f
            drawCircle(
                color = if (isTalking) AccentColor else MutedTextColor,
                radius = size.minDimension / 2f * fraction
            )
        }
    }
}

/**
 * These are colors shared by the composables above, written as packed ARGB values passed to Color.
 */
val BackgroundColor = Color(4278652949)
@get:JvmName("getTextColor")
val TextColor = Color(4293520879)
@get:JvmName("getMutedTextColor")
val MutedTextColor = Color(4287010464)
val AccentColor = Color(4278241430)
val BorderColor = Color(3642894896)
val DefaultFlags: Int = 0

// A pixel position that is not a number counts as 0.
private fun sanitizePx(value: Float): Float = if (value.isFinite()) value else 0.0f
