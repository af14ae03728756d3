/*
 * Lays out an active call screen: it derives a picture-in-picture size profile from the available
 * width and height, picks which feed fills the screen and which goes in the small window, and
 * draws the main feed first so later children stack above it. Group calls get a fixed small tile
 * in the top-end corner. Other calls measure a padded container, shrink the profile's window to
 * fit it and hand that geometry to CallVideoPipLayout, with the participant overlay drawn last.
 * All taps and call actions go out through the constructor's callbacks.
 */
package app.media2

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.BoxWithConstraintsScope
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.navigationBarsPadding
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.statusBarsPadding
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.layout.LayoutCoordinates
import androidx.compose.ui.layout.onGloballyPositioned
import androidx.compose.ui.platform.LocalDensity
import androidx.compose.ui.unit.IntSize
import androidx.compose.ui.unit.dp
import org.webrtc.EglBase
import org.webrtc.VideoTrack
import kotlin.math.min
import kotlin.math.roundToInt

class VideoCallContent(
    private val isGroupCall: Boolean,
    private val localVideoTrack: VideoTrack?,
    private val remoteVideoTrack: VideoTrack?,
    private val showLocalPreview: Boolean,
    private val callState: CallVideoUiState,
    private val showPip: Boolean,
    private val eglContext: EglBase.Context?,
    private val peerId: String?,
    private val onAnswer: (Any?, Any?) -> Unit,
    private val onHangup: (Any?, Any?) -> Unit,
    private val showControls: Boolean,
    private val isMuted: Boolean,
    private val showHeader: Boolean,
    private val pipOffsetX: Float,
    private val pipOffsetY: Float,
    private val onPipClick: () -> Unit,
    private val onCallAction: (Any?, Any?, Any?) -> Unit,
    private val onClose: () -> Unit,
) : @Composable BoxWithConstraintsScope.() -> Unit {
    @Composable
    override fun invoke(scope: BoxWithConstraintsScope) {
        val density = LocalDensity.current
        val width = scope.maxWidth.value.toInt()
        val height = scope.maxHeight.value.toInt()
        // Narrow portrait screens under 340 dp get the smaller 108 by 164 window in the fallback
        // profile.
        val canUsePortrait = width < 340
        val layout = when {
            // Large screens size the window from the short side, e.g. 800 by 1280 gives 176, which
            // stays within 144 to 192, and a long side of 235, so portrait shows 176 by 235 and
            // landscape 235 by 176.
            min(width, height) >= 600 -> {
                val shortSideDp = (min(width, height) * 0.22f).roundToInt().coerceIn(144, 192)
                val longSideDp = (shortSideDp * 4.0f / 3.0f).roundToInt()
                MobileCallLayoutProfile(
                    compactLandscape = false,
                    pipWidthDp = if (width > height) longSideDp else shortSideDp,
                    pipHeightDp = if (width > height) shortSideDp else longSideDp,
                    topClearanceDp = 80,
                    bottomClearanceDp = 112,
                    sideClearanceDp = 24
                )
            }
            // Short landscape screens size the window from the height, e.g. a height of 360 gives
            // 152, clamped to 112, and a width of 84; a height of 280 gives 72, raised to 88, with
            // a width of 66.
            width > height && height < 500 -> {
                val height2 = (height - 208).coerceIn(88, 112)
                MobileCallLayoutProfile(
                    compactLandscape = true,
                    pipWidthDp = (height2 * 0.75f).roundToInt().coerceAtLeast(66),
                    pipHeightDp = height2,
                    topClearanceDp = 72,
                    bottomClearanceDp = 88,
                    sideClearanceDp = 8
                )
            }
            else -> {
                // Window height follows the chosen width, so 108 pairs with 164 and 120 with 180.
                val pipWidthDp = if (canUsePortrait) 108 else 120
                MobileCallLayoutProfile(
                    compactLandscape = false,
                    pipWidthDp = pipWidthDp,
                    pipHeightDp = if (pipWidthDp == 108) 164 else 180,
                    topClearanceDp = 72,
                    bottomClearanceDp = 104,
                    sideClearanceDp = 16
                )
            }
        }
        // Large screens are treated like group calls for the feed and window composables, though
        // the group-only corner tile below still depends on isGroupCall alone.
        val wideGroup = isGroupCall || min(width, height) >= 600
        // In a group call with no local track but a remote one and the local preview on, the state
        // is copied with the local side as the main feed; every other case uses the given state
        // unchanged.
        val callForUi = if (isGroupCall && localVideoTrack == null && remoteVideoTrack != null && showLocalPreview) {
            callState.copy(primaryFeed = CallSide.Local)
        } else {
            callState
        }
        val primarySide = callForUi.primaryFeed
        // The window always shows the opposite side from the main feed.
        val secondarySide = if (primarySide == CallSide.Local) CallSide.Remote else CallSide.Local
        // The main feed is mirrored only when it is the local side and showPip is set.
        val pipVisible = primarySide == CallSide.Local && showPip
        val primaryLayout = CallVideoRenderSpec(
            side = primarySide,
            role = VideoRole.Primary,
            isMirrored = pipVisible,
            showPlaceholder = false
        )
        val pipLayout = CallVideoRenderSpec(
            side = secondarySide,
            role = VideoRole.Pip,
            isMirrored = secondarySide == CallSide.Local && showPip,
            showPlaceholder = true
        )
        // Composed before any window or overlay, so the main feed sits at the bottom of the
        // stacking order.
        CallVideoFeed(
            isGroupCall = wideGroup,
            role = primaryLayout,
            eglContext = eglContext,
            localVideoTrack = localVideoTrack,
            remoteVideoTrack = remoteVideoTrack,
            peerId = peerId,
            showLocalPreview = showLocalPreview,
            onAcceptCall = onAnswer,
            onDeclineCall = onHangup
        )
        if (isGroupCall) {
            // The tile appears only with a rendering context and a track for its side, and a local
            // tile additionally needs the local preview to be on.
            val pipJustify = if (pipLayout.side == CallSide.Local) localVideoTrack else remoteVideoTrack
            if (eglContext != null && pipJustify != null && (pipLayout.side != CallSide.Local || showLocalPreview)) {
                // The tile takes 30 percent of the width and 32 percent of the height within fixed
                // bounds, e.g. 400 by 800 dp gives 120 and 256, clamped to 72 by 96.
                val pipWidth = (scope.maxWidth.value * 0.30f).coerceIn(32.0f, 72.0f)
                val pipHeight = (scope.maxHeight.value * 0.32f).coerceIn(40.0f, 96.0f)
                Box(
                    modifier = with(scope) { Modifier.align(Alignment.TopEnd) }
                        .padding(6.dp)
                        .size(width = pipWidth.dp, height = pipHeight.dp)
                        .clip(RoundedCornerShape(10.dp))
                        .background(PipBackgroundColor)
                ) {
                    CallVideoTile(
                        true,
                        pipJustify,
                        eglContext,
                        pipLayout.side == CallSide.Local,
                        pipLayout.isMirrored,
                        10.dp,
                        onAnswer,
                        onHangup,
                        Modifier.fillMaxSize()
                    )
                }
            }
        } else {
            // System bar padding plus the profile's clearances leave the area the window may
            // occupy, away from the header and the bottom controls.
            Box(
                modifier = Modifier
                    .fillMaxSize()
                    .statusBarsPadding()
                    .navigationBarsPadding()
                    .padding(
                        start = layout.sideClearanceDp.dp,
                        top = layout.topClearanceDp.dp,
                        end = layout.sideClearanceDp.dp,
                        bottom = layout.bottomClearanceDp.dp
                    )
            ) {
                // Starts at 0 by 0 and is filled by the positioning callback, so on the first pass
                // the scale is 0 and the window is skipped until the measured size triggers a
                // recomposition.
                var containerSize by remember { mutableStateOf(IntSize(0, 0)) }
                // Remembered so the same callback object is passed on every recomposition.
                val onContainerPositioned = remember {
                    { coordinates: LayoutCoordinates -> containerSize = coordinates.size }
                }
                Box(
                    modifier = Modifier
                        .fillMaxSize()
                        .onGloballyPositioned(onContainerPositioned)
                ) {
                    // Profile sizes are in dp and are converted to pixels so they can be compared
                    // with the measured container.
                    val pipWidthPx = with(density) { layout.pipWidthDp.dp.toPx() }
                    val pipHeightPx = with(density) { layout.pipHeightDp.dp.toPx() }
                    val containerWidth = MediaComposables.clampNonNegative(containerSize.width.toFloat())
                    val containerHeight = MediaComposables.clampNonNegative(containerSize.height.toFloat())
                    // Insets are passed as 0 on every side, so the safe bounds come only from the
                    // measured container size.
                    val minX = MediaComposables.clampNonNegative(0.0f).coerceAtMost(containerWidth)
                    val minY = MediaComposables.clampNonNegative(0.0f).coerceAtMost(containerHeight)
                    val maxX = (containerWidth - MediaComposables.clampNonNegative(0.0f)).coerceIn(minX, containerWidth)
                    val maxY = (containerHeight - MediaComposables.clampNonNegative(0.0f)).coerceIn(minY, containerHeight)
                    val safeInsets = CallVideoRect(minX, minY, maxX, maxY)

                    val pipWidth = MediaComposables.clampNonNegative(pipWidthPx)
                    val pipHeight = MediaComposables.clampNonNegative(pipHeightPx)
                    val availableWidth = (maxX - minX).coerceAtLeast(0.0f)
                    val availableHeight = (maxY - minY).coerceAtLeast(0.0f)
                    // Shrinks the PiP to fit the free area, never enlarging it beyond its profile size.
                    val scale = if (pipWidth != 0.0f && pipHeight != 0.0f && availableWidth != 0.0f && availableHeight != 0.0f) {
                        // With a 300 by 400 px container and a 120 by 180 dp profile at 2.75
                        // density, the window is 330 by 495 px, the ratios are 0.909 and 0.808,
                        // and the smaller one gives about 267 by 400 px.
                        val scaleX = availableWidth / pipWidth
                        val scaleY = availableHeight / pipHeight
                        kotlin.math.min(1.0f, kotlin.math.min(scaleX, scaleY))
                    } else {
                        // Any zero dimension yields a scale of 0, which marks the geometry
                        // invisible and skips the window.
                        0.0f
                    }
                    val scaledWidth = pipWidth * scale
                    val scaledHeight = pipHeight * scale
                    val geometry = CallVideoPipGeometry(
                        screenSize = CallVideoSize(
                            widthPx = containerWidth,
                            heightPx = containerHeight
                        ),
                        safeInsets = safeInsets,
                        pipSize = CallVideoSize(
                            widthPx = scaledWidth,
                            heightPx = scaledHeight
                        ),
                        isVisible = scaledWidth > 0.0f && scaledHeight > 0.0f
                    )
                    // A window scaled to zero in either direction is not composed at all.
                    if (geometry.isVisible) {
                        CallVideoPipLayout(
                            isGroupCall = wideGroup,
                            pipLayout = pipLayout,
                            geometry = geometry,
                            pipAnchor = callState.pipAnchor,
                            eglContext = eglContext,
                            localVideoTrack = localVideoTrack,
                            remoteVideoTrack = remoteVideoTrack,
                            peerId = peerId,
                            showLocalPreview = showLocalPreview,
                            showControls = showControls,
                            isMuted = isMuted,
                            showHeader = showHeader,
                            pipOffsetX = pipOffsetX,
                            pipOffsetY = pipOffsetY,
                            compactLandscape = layout.compactLandscape,
                            onPipClick = onPipClick,
                            onCallAction = onCallAction,
                            onClose = onClose,
                            onAcceptCall = onAnswer,
                            onDeclineCall = onHangup
                        )
                    }
                    // The overlay is composed after the window and regardless of its visibility,
                    // using the main feed's render spec.
                    CallParticipantOverlay(
                        renderSpec = primaryLayout,
                        peerId = peerId,
                        showHeader = showHeader,
                        pipOffsetX = pipOffsetX,
                        pipOffsetY = pipOffsetY,
                        showLocalPreview = showLocalPreview,
                        showControls = showControls,
                        isMuted = isMuted,
                        compactLandscape = layout.compactLandscape,
                        onClose = onClose
                    )
                }
            }
        }
    }
}
