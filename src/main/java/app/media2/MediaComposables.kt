/*
 * Compose building blocks for media and update screens, plus the pure geometry and state helpers
 * behind them. The label lambdas are shared content for dialogs built elsewhere. The help link,
 * permission card, update banner and update screen turn one-off checks or fetches into remembered
 * state that drives what gets drawn. The GIF and image views decode their bytes on the IO
 * dispatcher and draw through an ImageView, and the cropper keeps its zoom and pan consistent by
 * clamping every change through computeCropOffset and computeScaledSize. For call video,
 * reduceCallVideo is a pure reducer, and playbackSlot is object-wide state that claimPlayback and
 * startPlayback update so that a newly claimed video stops the one before it.
 */
package app.media2

import android.content.Context
import android.content.Intent
import android.graphics.Bitmap
import android.graphics.ImageDecoder
import android.graphics.Movie
import android.graphics.drawable.Animatable
import android.graphics.drawable.Drawable
import android.net.Uri
import android.os.SystemClock
import android.widget.ImageView
import android.widget.VideoView
import androidx.activity.compose.LocalActivity
import androidx.compose.foundation.Canvas
import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.gestures.detectTransformGestures
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.RowScope
import androidx.compose.foundation.layout.aspectRatio
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.navigationBarsPadding
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.Button
import androidx.compose.material3.Card
import androidx.compose.material3.Slider
import androidx.compose.material3.SliderDefaults
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.runtime.Composable
import androidx.compose.runtime.DisposableEffect
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.MutableIntState
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.mutableFloatStateOf
import androidx.compose.runtime.mutableIntStateOf
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.produceState
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.RectangleShape
import androidx.compose.ui.graphics.asImageBitmap
import androidx.compose.ui.graphics.drawscope.Stroke
import androidx.compose.ui.input.pointer.pointerInput
import androidx.compose.ui.layout.onSizeChanged
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.platform.LocalResources
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.IntOffset
import androidx.compose.ui.unit.IntSize
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import androidx.compose.ui.viewinterop.AndroidView
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleEventObserver
import androidx.lifecycle.compose.LocalLifecycleOwner
import app.session.SystemChecks
import app.update.UpdateClient
import app.update.UpdateInfo
import app.welvitro.android.R
import java.lang.ref.WeakReference
import java.nio.ByteBuffer
import kotlin.math.max
import kotlin.math.min
import kotlin.math.roundToInt
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.delay
import kotlinx.coroutines.isActive
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

object MediaComposables {
    /** [bitmap]'s size fitted inside [width] x [height] with its aspect kept, times [zoom] (the avatar crop preview's). */
    fun fitSize(bitmap: Bitmap, width: Float, height: Float, zoom: Float): Pair<Float, Float> {
        // Takes the tighter of the two fits, then zooms. For a 200x100 bitmap in a 100x100 box at
        // zoom 2, scale = min(0.5, 1) * 2 = 1, which gives 200x100.
        val scale = minOf(width / bitmap.width, height / bitmap.height) * zoom
        return Pair(bitmap.width * scale, bitmap.height * scale)
    }

    /** The video view that currently owns playback, together with its listener. */
    val playbackSlot = PlaybackSlot()

    // Button and field labels the hand-expanded dialogs pass as content (ComposeBlockLambda, ActionBarContent).
    // The ComposeBlockLambda buttons each clear their dialog's state: they close it.
    @JvmField val lambdaR0: @Composable RowScope.() -> Unit = { Text("Kapat") }
    /** The GIF search field's label. */
    @JvmField val gifSearchLabel: @Composable () -> Unit = { Text("GIF ara") }
    @JvmField val lambdaV0: @Composable RowScope.() -> Unit = { Text("Kapat") }
    @JvmField val lambdaEE: @Composable RowScope.() -> Unit = { Text("Kapat") }
    @JvmField val lambdaP: @Composable RowScope.() -> Unit = { Text("Kapat") }
    @JvmField val lambdaS: @Composable RowScope.() -> Unit = { Text("Kapat") }
    @JvmField val lambdaG1: @Composable RowScope.() -> Unit = { Text("Kapat") }
    @JvmField val lambdaZ1: @Composable RowScope.() -> Unit = { Text("Kapat") }
    @JvmField val lambdaR: @Composable () -> Unit = { Text("Mesaj") }
    // A user panel's two buttons (ContentLambda2 selector 5, ActionRunner2 kinds 0 and 1).
    @JvmField val primaryActionLabel: @Composable RowScope.() -> Unit = { Text("Mesaj gönder") }
    @JvmField val secondaryActionLabel: @Composable RowScope.() -> Unit = { Text("Kapat") }
    // The new-chat dialog's start button (CaptionTarget kind 10 opens the chat with the typed user).
    @JvmField val lambdaF1: @Composable RowScope.() -> Unit = { Text("Sohbet başlat") }
    // ComposeActionHandler's button kinds 2 to 6 (kinds 0 and 1 are the update banner): each button runs its action.
    @JvmField val buttonContentForKind2: @Composable RowScope.() -> Unit = { Text("Tamam") }
    @JvmField val buttonContentForKind3: @Composable RowScope.() -> Unit = { Text("İptal") }
    @JvmField val buttonContentForKind4: @Composable RowScope.() -> Unit = { Text("Tekrar dene") }
    @JvmField val buttonContentForKind5: @Composable RowScope.() -> Unit = { Text("Aç") }
    @JvmField val buttonContentForKind6: @Composable RowScope.() -> Unit = { Text("Devam") }
    // ActionDispatcher2's buttons: the toggle (kind 1) and the confirm (kind 2).
    @JvmField val toggleButtonContent: @Composable RowScope.() -> Unit = { Text("Değiştir") }
    @JvmField val confirmButtonContent: @Composable RowScope.() -> Unit = { Text("Onayla") }

    @Composable
    fun showHelpButton() {
        val context = LocalContext.current
        // This flag survives recomposition. It becomes true after a failed open and goes back to
        // false on the next successful one.
        val openFailed = remember { mutableStateOf(false) }
        Card(modifier = Modifier.fillMaxWidth().padding(vertical = 12.dp)) {
            TextButton(onClick = { openWebsite(context, openFailed, "") }) {
                Text("nimbus.example")
            }
            if (openFailed.value) {
                Text("Bağlantı açılamadı")
            }
        }
    }

    /** Opens a page of the website and records whether that failed. */
    fun openWebsite(context: Context, openFailed: MutableState<Boolean>, path: String) {
        // startActivity throws ActivityNotFoundException when no app can handle the view intent,
        // so the failure is caught here and recorded rather than crashing.
        val result = runCatching {
            context.startActivity(Intent(Intent.ACTION_VIEW, Uri.parse("https://nimbus.example/" + path)))
        }
        openFailed.value = result.isFailure
    }

    @Composable
    fun showUpdateCheck(vm: ChatViewModel) {
        // With no hosting activity, nothing is drawn at all.
        val activity = LocalActivity.current ?: return
        // Seeded synchronously, so the first frame already shows the right state before the effect
        // runs.
        val status = remember { mutableStateOf(SystemChecks.isSatisfied(activity)) }
        val sessionKey: String? = vm.currentSession()?.user?.id
        // Re-checks whenever the current session's user id changes, including when it changes to
        // or from null.
        LaunchedEffect(sessionKey) {
            status.value = SystemChecks.isSatisfied(activity)
        }
        Card(modifier = Modifier.fillMaxWidth().padding(vertical = 12.dp)) {
            // The card is still laid out when the check is satisfied; it just has no content.
            if (!status.value) {
                TextButton(onClick = { SystemChecks.request(activity) }) {
                    Text("Ayarları aç")
                }
            }
        }
    }

    @JvmStatic
    @Composable
    fun showUpdateBanner(onOpen: () -> Unit) {
        val context = LocalContext.current
        // Null means no update is known. The banner stays hidden until a version name arrives.
        val latestVersion = remember { mutableStateOf<String?>(null) }
        LaunchedEffect(Unit) {
            // Runs once per entry into composition. A thrown error and a null result both leave
            // the state null, so the banner stays hidden.
            latestVersion.value = runCatching { UpdateClient(context.applicationContext).fetchLatest() }.getOrNull()?.versionName
        }
        // Nothing below runs until a version is known, so the banner appears only after a
        // successful fetch.
        val version = latestVersion.value ?: return
        Text(
            text = "Nimbus $version hazır · güncellemek için dokun",
            modifier = Modifier
                .fillMaxWidth()
                .background(
                    if (ThemeManager.theme == "classic") ClassicColors.accent else DefaultColors.accent,
                    RectangleShape,
                )
                .clickable(onClick = onOpen)
                .padding(horizontal = 16.dp, vertical = 9.dp),
            color = Color.White,
            fontSize = 13.sp,
            fontWeight = FontWeight.Medium,
            textAlign = TextAlign.Center,
        )
    }

    @JvmStatic
    @Composable
    fun showAndroidUpdateScreen(callActive: Boolean) {
        val context = LocalContext.current
        // Remembered so every click uses the same client, built from the application context.
        val updater = remember { UpdateClient(context.applicationContext) }
        val scope = rememberCoroutineScope()
        val update = remember { mutableStateOf<UpdateInfo?>(null) }
        val downloadProgress = remember { mutableStateOf<Int?>(null) }
        val busy = remember { mutableStateOf(false) }
        val visible = remember { mutableStateOf(false) }
        // Holds a string resource id, not text. It switches between the help and error strings.
        val message = remember { mutableIntStateOf(R.string.update_android_help) }
        // visible tracks whether this screen is still in composition. Leaving it clears the flag
        // and the progress, so a download is not started once the screen is gone.
        DisposableEffect(Unit) {
            visible.value = true
            onDispose {
                visible.value = false
                downloadProgress.value = null
            }
        }
        Column(Modifier.fillMaxWidth().padding(vertical = 16.dp)) {
            Text(stringResource(R.string.update_android_title), color = getTileTextColor())
            Text(
                LocalResources.current.getString(R.string.app_version_label, "1.1.74"),
                color = getTileSecondaryTextColor(),
            )
            Text(
                stringResource(message.intValue),
                modifier = Modifier.padding(vertical = 8.dp),
                color = getTileSecondaryTextColor(),
            )
            update.value?.let { info ->
                Text(info.versionName, color = getTileTextColor())
            }
            Button(
                onClick = {
                    busy.value = true
                    scope.launch {
                        // Failures are caught so the lines below always reset progress and
                        // re-enable the button; a failure shows the update error in place of the help.
                        message.intValue = R.string.update_android_help
                        runCatching {
                            // A previously fetched info is reused, so only the first click
                            // fetches. A null result skips the download and sets no error message.
                            val info = update.value ?: updater.fetchLatest()
                            update.value = info
                            // A fetch that finishes after the screen was left does not start a
                            // download.
                            if (info != null && visible.value) {
                                updater.downloadAndInstall(context, info) { percent ->
                                    downloadProgress.value = percent
                                }
                            }
                        }.onFailure { message.intValue = R.string.update_android_error }
                        downloadProgress.value = null
                        busy.value = false
                    }
                },
                enabled = !busy.value && !callActive,
            ) {
                // The label is the download percent if one is running, otherwise the fetched
                // version name, otherwise the title string.
                val progress = downloadProgress.value
                Text(
                    if (progress != null) "$progress%"
                    else update.value?.versionName ?: stringResource(R.string.update_android_title)
                )
            }
            if (callActive) {
                Text(stringResource(R.string.update_android_call_wait), color = getTileSecondaryTextColor())
            }
        }
    }

    /**
     * The GIF animation loop uses this to publish the current frame time in milliseconds.
     */
    fun setFrame(frame: MutableIntState, value: Int) {
        frame.intValue = value
    }

    @Suppress("DEPRECATION")
    @JvmStatic
    @Composable
    fun showGifImage(
        bytes: ByteArray,
        modifier: Modifier,
        enabled: Boolean,
    ) {
        // Every piece of state is keyed to bytes, so new bytes reset the movie, the failure flag,
        // the playing flag and the frame time to 0.
        val movie = remember(bytes) { mutableStateOf<Movie?>(null) }
        val failed = remember(bytes) { mutableStateOf(false) }
        val playing = remember(bytes) { mutableStateOf(false) }
        val frame = remember(bytes) { mutableIntStateOf(0) }
        // Disabling stops playback. Re-enabling does not restart it; the user must press play
        // again.
        LaunchedEffect(enabled) {
            if (!enabled) playing.value = false
        }
        val lifecycle = LocalLifecycleOwner.current.lifecycle
        // The observer pauses the GIF when the lifecycle pauses. It is removed on dispose or when
        // the lifecycle owner changes, and a later resume does not restart playback.
        DisposableEffect(lifecycle) {
            val observer = LifecycleEventObserver { _, event ->
                if (event == Lifecycle.Event.ON_PAUSE) playing.value = false
            }
            lifecycle.addObserver(observer)
            onDispose { lifecycle.removeObserver(observer) }
        }
        LaunchedEffect(bytes) {
            val decoded = withContext(Dispatchers.IO) {
                // Both a null decode and a thrown error end up as null here, which marks the GIF
                // as failed.
                runCatching { Movie.decodeByteArray(bytes, 0, bytes.size) }.getOrNull()
            }
            // Until decoding finishes, both movie and failed are unset, so neither the image nor
            // the error text shows.
            movie.value = decoded
            failed.value = decoded == null
        }
        val currentMovie = movie.value
        val isPlaying = playing.value
        // Advances the frame time while the animation plays.
        LaunchedEffect(currentMovie, isPlaying) {
            // The effect restarts whenever the movie or the playing flag changes. Pausing cancels
            // the running loop.
            if (currentMovie == null || !isPlaying) return@LaunchedEffect
            // A zero duration is raised to 1 so the modulo below never divides by zero.
            val duration = currentMovie.duration().coerceAtLeast(1)
            // Backdating the start by the stored frame time makes playback resume where it paused.
            // If paused at 500 ms, the first tick writes 500 again.
            val start = SystemClock.uptimeMillis() - frame.intValue
            while (isActive) {
                // The frame time wraps to the duration. With a duration of 1200 ms and 2500 ms
                // elapsed, it writes 100.
                setFrame(frame, ((SystemClock.uptimeMillis() - start) % duration).toInt())
                // About one tick per 16 ms, roughly 60 per second, while the effect stays active.
                delay(16)
            }
        }
        Column {
            val shown = movie.value
            if (shown != null) {
                // The update block reads frame.intValue, so each frame write reruns it. Each run
                // draws the movie at that time into a newly allocated bitmap. The aspect ratio
                // guards against a zero height.
                AndroidView(
                    factory = { ImageView(it) },
                    modifier = modifier.aspectRatio(shown.width().toFloat() / shown.height().coerceAtLeast(1)),
                    update = { view ->
                        shown.setTime(frame.intValue)
                        val bitmap = Bitmap.createBitmap(
                            shown.width().coerceAtLeast(1),
                            shown.height().coerceAtLeast(1),
                            Bitmap.Config.ARGB_8888,
                        )
                        shown.draw(android.graphics.Canvas(bitmap), 0f, 0f)
                        view.setImageBitmap(bitmap)
                    },
                )
                // Flips the playing flag, which restarts the frame loop above. The button is
                // disabled when the view is not enabled.
                TextButton(onClick = { playing.value = !playing.value }, enabled = enabled) {
                    Text(if (playing.value) "Durdur" else "Oynat")
                }
            }
            // The error text replaces the image only when decoding produced no movie.
            if (failed.value) {
                Text(
                    stringResource(R.string.gif_failed),
                    color = if (ThemeManager.theme == "classic") ClassicColors.errorColor else DefaultColors.errorColor,
                )
            }
        }
    }

    @JvmStatic
    @Composable
    fun showImageBytes(
        bytes: ByteArray,
        modifier: Modifier,
        enabled: Boolean,
    ) {
        // This is keyed to bytes and starts as null. The elvis return means nothing is drawn until
        // decoding succeeds, and on failure nothing is drawn at all, with no error text.
        val drawable = produceState<Drawable?>(null, bytes) {
            value = withContext(Dispatchers.IO) {
                runCatching { ImageDecoder.decodeDrawable(ImageDecoder.createSource(ByteBuffer.wrap(bytes))) }
                    .getOrNull()
            }
        }.value ?: return
        // Drawables without an intrinsic size report -1, so they fall back to a square.
        val aspect = if (drawable.intrinsicHeight > 0) {
            drawable.intrinsicWidth.toFloat() / drawable.intrinsicHeight
        } else {
            1.0f
        }
        val startCount = remember(bytes) { mutableStateOf(0) }
        // The update block reruns when enabled or the drawable changes. The drawable is only set
        // again when it is a different instance, so a running animation is not restarted.
        AndroidView(
            factory = { ImageView(it) },
            modifier = modifier.aspectRatio(aspect),
            update = { view ->
                if (view.drawable !== drawable) view.setImageDrawable(drawable)
                val animatable = drawable as? Animatable
                if (animatable != null) {
                    // Only animated drawables are affected. Enabling starts them if they are idle,
                    // and disabling stops them.
                    if (enabled) {
                        if (!animatable.isRunning) {
                            animatable.start()
                            startCount.value = startCount.value + 1
                        }
                    } else {
                        animatable.stop()
                    }
                }
            },
        )
    }

    @JvmStatic
    @Composable
    fun showProfilePhotoCropper(
        bitmap: Bitmap,
        onCancel: () -> Unit,
        onConfirm: (Bitmap) -> Unit,
    ) {
        // The zoom factor is shared by the pinch gesture and the slider. Both keep it within 1 to
        // 4.
        val scale = remember { mutableFloatStateOf(1f) }
        val offsetX = remember { mutableFloatStateOf(0f) }
        val offsetY = remember { mutableFloatStateOf(0f) }
        // The last measured size of the crop area. Both values are 0 before the first layout, and
        // the save button does nothing while they are.
        val viewWidth = remember { mutableFloatStateOf(0f) }
        val viewHeight = remember { mutableFloatStateOf(0f) }
        Column(Modifier.fillMaxSize().background(Color(0xFF070B0E), RectangleShape)) {
            Text(
                "Profil fotoğrafı",
                modifier = Modifier.align(Alignment.CenterHorizontally).padding(top = 12.dp, bottom = 8.dp),
                color = Color.White,
                fontSize = 17.sp,
                fontWeight = FontWeight.SemiBold,
            )
            Box(
                Modifier.weight(1f).fillMaxWidth().onSizeChanged { size ->
                    viewWidth.floatValue = size.width.toFloat()
                    viewHeight.floatValue = size.height.toFloat()
                    val clamped = computeCropOffset(
                        bitmap, offsetX.floatValue, offsetY.floatValue, scale.floatValue,
                        viewWidth.floatValue, viewHeight.floatValue,
                    )
                    offsetX.floatValue = clamped.first
                    offsetY.floatValue = clamped.second
                },
            ) {
                Canvas(
                    Modifier.fillMaxSize().pointerInput(bitmap) {
                        detectTransformGestures { _, pan, zoom, _ ->
                            val newScale = (scale.floatValue * zoom).coerceIn(1f, 4f)
                            // Clamps against the new scale, so a pan and a zoom in the same
                            // gesture event are limited together. size here is the canvas size.
                            val clamped = computeCropOffset(
                                bitmap, offsetX.floatValue + pan.x, offsetY.floatValue + pan.y, newScale,
                                size.width.toFloat(), size.height.toFloat(),
                            )
                            scale.floatValue = newScale
                            offsetX.floatValue = clamped.first
                            offsetY.floatValue = clamped.second
                        }
                    },
                ) {
                    // The image is centered in the canvas and then shifted by the offset. Because
                    // the offset is clamped, the circle's area stays inside the image.
                    val scaled = computeScaledSize(bitmap, size.width, size.height, scale.floatValue)
                    val left = (size.width - scaled.first) / 2f + offsetX.floatValue
                    val top = (size.height - scaled.second) / 2f + offsetY.floatValue
                    drawImage(
                        image = bitmap.asImageBitmap(),
                        dstOffset = IntOffset(left.roundToInt(), top.roundToInt()),
                        dstSize = IntSize(scaled.first.roundToInt(), scaled.second.roundToInt()),
                    )
                    // Outline of the circle that becomes the profile picture.
                    drawCircle(
                        color = Color.White,
                        radius = min(size.width, size.height) * 0.72f / 2f,
                        style = Stroke(width = 2.dp.toPx()),
                    )
                }
            }
            Column(
                Modifier
                    .fillMaxWidth()
                    .background(getSurfaceColor(), RectangleShape)
                    .navigationBarsPadding()
                    .padding(16.dp),
                horizontalAlignment = Alignment.CenterHorizontally,
            ) {
                Text(
                    "Sürükle ve yakınlaştır — daire içi profil olur",
                    color = getTileSecondaryTextColor(),
                    fontSize = 13.sp,
                )
                // Moving the slider changes the zoom and then clamps the offset, because zooming
                // out shrinks the allowed range.
                Slider(
                    value = scale.floatValue,
                    onValueChange = { value ->
                        scale.floatValue = value
                        val clamped = computeCropOffset(
                            bitmap, offsetX.floatValue, offsetY.floatValue, value,
                            viewWidth.floatValue, viewHeight.floatValue,
                        )
                        offsetX.floatValue = clamped.first
                        offsetY.floatValue = clamped.second
                    },
                    modifier = Modifier.fillMaxWidth().padding(top = 4.dp),
                    valueRange = 1f..4f,
                    colors = SliderDefaults.colors(thumbColor = getAccentColor(), activeTrackColor = getAccentColor()),
                )
                Row(
                    Modifier.fillMaxWidth().padding(top = 8.dp),
                    horizontalArrangement = Arrangement.spacedBy(10.dp),
                    verticalAlignment = Alignment.CenterVertically,
                ) {
                    TextButton(onClick = onCancel, modifier = Modifier.weight(1f)) {
                        Text("İptal")
                    }
                    // Maps the circle back into bitmap pixels using the same scale and clamped
                    // offset as the drawing, so the saved square matches what the circle showed.
                    Button(
                        onClick = {
                            val width = viewWidth.floatValue
                            val height = viewHeight.floatValue
                            val diameter = min(width, height) * 0.72f
                            if (diameter > 0f) {
                                val scaled = computeScaledSize(bitmap, width, height, scale.floatValue)
                                val offset = computeCropOffset(
                                    bitmap, offsetX.floatValue, offsetY.floatValue, scale.floatValue, width, height,
                                )
                                // Worked example: a 1000x800 bitmap in a 500x1000 view at scale 1
                                // gives a diameter of 360 and a scaled size of 450x360. Pixels per
                                // point are then about 2.22, and the side comes out at 800.
                                val pixelsPerPoint = bitmap.width / scaled.first
                                // The side is kept at least 1 and no larger than the bitmap's
                                // shorter side.
                                val side = (diameter * pixelsPerPoint).roundToInt()
                                    .coerceIn(1, min(bitmap.width, bitmap.height))
                                // Continuing the example with offset 0, left = (450-360)/2 * 2.22
                                // = 100 and top = 0. The largest allowed offset of 45 gives left =
                                // 0.
                                val left = (((scaled.first - diameter) / 2f - offset.first) * pixelsPerPoint)
                                    .roundToInt().coerceIn(0, bitmap.width - side)
                                // Clamping left and top keeps the square inside the bitmap, which
                                // Bitmap.createBitmap requires.
                                val top = (((scaled.second - diameter) / 2f - offset.second) * pixelsPerPoint)
                                    .roundToInt().coerceIn(0, bitmap.height - side)
                                onConfirm(Bitmap.createBitmap(bitmap, left, top, side, side))
                            }
                        },
                        modifier = Modifier.weight(1f),
                        shape = RoundedCornerShape(14.dp),
                        colors = ChatTheme.buildShapes(),
                    ) {
                        Text("Kaydet")
                    }
                }
            }
        }
    }

    /** Keeps the offset inside the range where the crop circle stays covered by the image. */
    @JvmStatic
    fun computeCropOffset(
        bitmap: Bitmap,
        offsetX: Float,
        offsetY: Float,
        scale: Float,
        width: Float,
        height: Float,
    ): Pair<Float, Float> {
        // Uses the same 0.72 circle fraction as the drawing and the crop. Changing it in one place
        // alone would misalign them.
        val diameter = min(width, height) * 0.72f
        val scaled = computeScaledSize(bitmap, width, height, scale)
        val scaledWidth = scaled.first
        val scaledHeight = scaled.second
        // The image may move until its edge reaches the circle's edge. For a scaled size of
        // 450x360 with a diameter of 360, x can move by ±45 and y is fixed at 0. The max with 0
        // stops a negative range when the image is smaller than the circle.
        val maxX = max(0.0f, (scaledWidth - diameter) / 2.0f)
        val maxY = max(0.0f, (scaledHeight - diameter) / 2.0f)
        return Pair(offsetX.coerceIn(-maxX, maxX), offsetY.coerceIn(-maxY, maxY))
    }

    /** Size of the image drawn so that its shorter side fills the crop circle, times [scale]. */
    fun computeScaledSize(bitmap: Bitmap, width: Float, height: Float, scale: Float): Pair<Float, Float> {
        // The bitmap's shorter side is scaled to the circle's diameter before zooming. A
        // zero-sized view gives a base scale of 0.
        val baseScale = min(width, height) * 0.72f / min(bitmap.width, bitmap.height)
        return Pair(bitmap.width * baseScale * scale, bitmap.height * baseScale * scale)
    }

    /** Moves a fractional position by [delta] pixels along a track of [range] pixels. */
    fun applyDrag(fraction: Float, delta: Float, range: Float): Float {
        // A non-positive, NaN or infinite range leaves the fraction unchanged. Otherwise the
        // fraction becomes pixels, moves by delta, is clamped to the track and is converted back.
        // For example, 0.5 on a 200 px track dragged by 30 gives 0.65.
        return if (!(range <= 0.0f) && range.isFinite()) {
            ((fraction * range + (if (!delta.isFinite()) 0.0f else delta)).coerceIn(0.0f, range) / range)
                .coerceIn(0.0f, 1.0f)
        } else {
            fraction
        }
    }

    /**
     * Maps NaN, both infinities and every negative value to 0, and returns finite non-negative
     * values unchanged.
     */
    fun nonNegativeOrZero(value: Float): Float {
        if (value.isFinite()) {
            if (value < 0.0f) {
                return 0.0f
            }
            return value
        }
        return 0.0f
    }

    fun startPlayback(view: VideoView, listener: CallbackHolder?): Boolean {
        // The slot is claimed first, so any other playing video stops before this one starts.
        claimPlayback(view, listener)
        // Returns true once started. If start or keepScreenOn throws, this view is handed to
        // playbackSlot.release and false is returned.
        return runCatching {
            view.start()
            view.keepScreenOn = true
            true
        }.getOrElse {
            playbackSlot.release(view)
            false
        }
    }

    /**
     * A pure reducer: it returns a new state and never changes the one passed in.
     */
    fun reduceCallVideo(state: CallVideoUiState, action: CallVideoAction): CallVideoUiState {
        val position = state.pipPosition
        return when (action) {
            // Swaps which side is the primary feed and leaves the PiP position as it is.
            SwapFeeds -> state.copy(
                primaryFeed = when (state.primaryFeed) {
                    CallSide.Remote -> CallSide.Local
                    CallSide.Local -> CallSide.Remote
                },
            )
            is PipDragged -> {
                val geometry = action.geometry
                // The stored position is sanitized before the drag is applied: NaN and infinities
                // become 0, and other values are clamped to 0..1.
                val x = if (position.positionX.isFinite()) position.positionX.coerceIn(0.0f, 1.0f) else 0.0f
                val y = if (position.positionY.isFinite()) position.positionY.coerceIn(0.0f, 1.0f) else 0.0f
                state.copy(
                    pipPosition = CallVideoPipPosition(
                        applyDrag(x, action.dx, geometry.availableWidth),
                        applyDrag(y, action.dy, geometry.availableHeight),
                    ),
                )
            }
            // Only normalizes the position, with the same rules as a drag, without moving it.
            PipSettled -> state.copy(
                pipPosition = CallVideoPipPosition(
                    if (position.positionX.isFinite()) position.positionX.coerceIn(0.0f, 1.0f) else 0.0f,
                    if (position.positionY.isFinite()) position.positionY.coerceIn(0.0f, 1.0f) else 0.0f,
                ),
            )
            // Resetting replaces the whole state with CallVideoUiState's defaults.
            ResetLayout -> CallVideoUiState()
        }
    }

    /** Makes [view] the playing video, stopping any other one and notifying its listener. */
    fun claimPlayback(view: VideoView, listener: CallbackHolder?) {
        val slot = playbackSlot
        // Either weak reference may already be cleared, in which case there is nothing to stop or
        // notify.
        val previous = slot.viewRef?.get()
        val previousListener = slot.listenerRef?.get()
        // Claiming again for the same view neither stops it nor notifies its listener.
        if (previous != null && previous !== view) {
            // Errors while stopping the old view are swallowed, so the claim always completes.
            runCatching {
                previous.keepScreenOn = false
                previous.stopPlayback()
            }
            if (previousListener != null) {
                // Notifies the displaced view's listener only when that view was still alive and
                // differs from the new one.
                previousListener.callback?.invoke()
            }
        }
        // The slot stores weak references, so it does not keep the view or listener alive. A null
        // listener is stored as a reference to null.
        slot.viewRef = WeakReference(view)
        slot.listenerRef = WeakReference(listener)
    }
}
