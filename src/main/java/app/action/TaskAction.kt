/*
 * Implements one callback type that serves eight UI handlers, chosen by the integer kind fixed at
 * construction. The handlers register an activity-result launcher, handle a camera capture result,
 * start a call after a permission request, load a picked image preview, toggle a message reaction,
 * save a picked image as a conversation wallpaper, fill a lazy grid, and store a newly created
 * record. Each constructor stores its arguments in five untyped fields, and invoke casts them back
 * per kind, so a field's meaning depends on kind and on which constructor filled it. The two
 * constructors without a kind parameter fix kind to 3 and 7.
 */
package app.action

import android.content.Context
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.net.Uri
import androidx.activity.result.contract.ActivityResultContract as ResultContract
import androidx.activity.result.ActivityResultLauncher
import androidx.activity.result.ActivityResultRegistry as ResultRegistry
import androidx.compose.foundation.lazy.grid.LazyGridItemScope
import androidx.compose.foundation.lazy.grid.LazyGridScope as GridScope
import androidx.compose.material3.ColorScheme as ThemeColors
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableIntState as MutableIntValue
import androidx.compose.runtime.State as ReadableState
import capture.CaptureResult
import app.actions.ListItemLambda
import app.media2.InAppCameraTarget as CameraTarget
import app.media2.CameraMode as CaptureMode
import app.media2.ChatViewModel
import chat.GridItemContent
import app.media2.MessageTimeline as ReactionsState
import app.media2.ApiLambdaDispatcher as SharedLambda
import app.media2.StateSetter
import app.media2.MessageUtils
import app.media2.wallpaperFile
import c3.i_2 as ContentLambda
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import lambdas.IndexedLambda
import app.chat2.Conversation
import app.chat2.BotInfo as CreatedRecord
import app.chat2.Message
import shared.StateCallback
import androidx.compose.runtime.MutableState
import tasks.DisposeAction
import app.compose.host.MediaTask
import java.io.File
import java.io.FileOutputStream
import kotlin.math.max
import kotlin.math.min

/** Single-argument callback whose behaviour is selected by [kind]; the captured values are read per kind. */
@Suppress("UNCHECKED_CAST")
class TaskAction : (Any?) -> Any? {
    /**
     * Selects the branch in invoke; values 0 to 6 have their own branches and any other value runs
     * the last branch.
     */
    @JvmField val kind: Int
    /**
     * These five fields carry per-kind data; the casts in invoke throw ClassCastException if a
     * constructor put a different type in the slot that a branch expects.
     */
    @JvmField val primary: Any?
    @JvmField val secondary: Any?
    @JvmField val tertiary: Any?
    @JvmField val extra: Any?
    @JvmField val state: Any?

    constructor(primary: Any?, secondary: Any?, tertiary: String?, extra: Any?, state: Any?, kind: Int) {
        this.kind = kind
        this.primary = primary
        this.secondary = secondary
        this.tertiary = tertiary
        this.extra = extra
        this.state = state
    }

    /**
     * Takes state before tertiary and extra, unlike the first constructor, so callers must pass
     * arguments in this positional order; kind is still given by the caller.
     */
    constructor(
        primary: Any?,
        secondary: Any?,
        state: MutableState<*>?,
        tertiary: MutableState<*>?,
        extra: MutableState<*>?,
        kind: Int
    ) {
        this.kind = kind
        this.primary = primary
        this.secondary = secondary
        this.state = state
        this.tertiary = tertiary
        this.extra = extra
    }

    /**
     * Fills the same fields as the first constructor but takes tertiary second; that String is
     * what branches 4 and 5 read as a user or owner id.
     */
    constructor(primary: Any?, tertiary: String?, secondary: Any?, extra: Any?, state: MutableState<*>?, kind: Int) {
        this.kind = kind
        this.primary = primary
        this.tertiary = tertiary
        this.secondary = secondary
        this.extra = extra
        this.state = state
    }

    /**
     * Builds the kind-3 preview loader: scope runs the load, state is the busy flag and tertiary
     * receives the loaded value.
     */
    constructor(
        scope: CoroutineScope?,
        state: MutableState<*>?,
        context: Context?,
        tertiary: MutableState<*>?,
        extra: ChatViewModel?
    ) {
        this.kind = 3
        this.primary = scope
        this.state = state
        this.secondary = context
        this.tertiary = tertiary
        this.extra = extra
    }

    /**
     * Builds the kind-7 handler, which runs the last branch of invoke, where state holds the
     * created pair and tertiary is the view model.
     */
    constructor(
        state: MutableState<*>?,
        primary: MutableState<*>?,
        secondary: MutableState<*>?,
        tertiary: ChatViewModel?,
        extra: MutableState<*>?
    ) {
        this.kind = 7
        this.state = state
        this.primary = primary
        this.secondary = secondary
        this.tertiary = tertiary
        this.extra = extra
    }

    /**
     * The argument's meaning depends on kind: it is ignored for 0, a camera target for 1, a video
     * flag for 2, a Uri for 3 and 5, an emoji for 4, a grid scope for 6 and a created record
     * otherwise. Returns a DisposeAction for kind 0 and Unit for every other kind.
     */
    override fun invoke(value: Any?): Any? {
        return when (kind) {
            0 -> {
                val holder = primary as LauncherHolder
                val registry = secondary as ResultRegistry
                val key = tertiary as String
                val contract = extra as ResultContract<Any?, Any?>
                val onResult = state as MutableState<Any?>
                // Registers under key with the given contract, routes results to a StateCallback
                // over onResult, and stores the returned launcher in the holder, replacing any
                // earlier one.
                holder.launcher = registry.register(key, contract, StateCallback(onResult, 13))
                // The returned DisposeAction is built on the same holder that now holds the
                // launcher.
                DisposeAction(holder, 3)
            }
            1 -> {
                val result = primary as CaptureResult
                val viewModel = secondary as ChatViewModel
                val pendingTarget = state as MutableState<Any?>
                val capturedPath = tertiary as MutableState<String?>
                val capturedMimeType = extra as MutableState<String?>
                val target = value as CameraTarget
                val requestId = target.token
                val mode = target.mode
                val file = target.file
                // The pending target is cleared before the result is examined, so it ends up null
                // after every branch, including the one that throws.
                pendingTarget.value = null
                // Ordinal 0 is treated as a failed capture and ordinal 1 as a finished one; any
                // other ordinal throws.
                when (result.ordinal) {
                    // Only the first failure for a request id cancels it and shows a toast; a
                    // request already marked cancelled is ignored, so it gets no second toast.
                    0 -> if (!viewModel.isCaptureCancelled(requestId)) {
                        viewModel.cancelCapture(requestId)
                        viewModel.showToast(
                            if (mode == CaptureMode.PHOTO) "Kamera foto\u011fraf olu\u015fturamad\u0131"
                            else "Kamera video olu\u015fturamad\u0131"
                        )
                    }
                    // A missing or zero-length file also counts as a failure: it is deleted and a
                    // toast is shown.
                    1 -> if (file.isFile && file.length() > 0L) {
                        val previousPath = capturedPath.value
                        if (previousPath != null) {
                            // Drop the earlier capture unless it is the same file
                            if (previousPath != file.absolutePath) {
                                viewModel.deleteTempFile(File(previousPath))
                            }
                        }
                        // Photos are recorded as image/jpeg and every other mode as video/mp4.
                        capturedPath.value = file.absolutePath
                        capturedMimeType.value = if (mode == CaptureMode.PHOTO) "image/jpeg" else "video/mp4"
                    } else {
                        viewModel.deleteTempFile(file)
                        viewModel.showToast("Kamera medya olu\u015fturamad\u0131")
                    }
                    else -> throw NoWhenBranchMatchedException()
                }
                Unit
            }
            2 -> {
                val viewModel = primary as ChatViewModel
                val launcher = secondary as ActivityResultLauncher<Array<String>>
                val dialogVisible = state as MutableState<Boolean>
                val requestedVideo = tertiary as MutableState<Boolean>
                val withVideo = extra as MutableState<Boolean>
                val video = value as Boolean
                // Any status other than idle refuses the new call: the dialog is hidden, the view
                // model is reset and a toast is shown.
                if (viewModel.callStatus() != "idle") {
                    dialogVisible.value = false
                    viewModel.resetIfNotIdle()
                    viewModel.showToast("Devam eden g\u00f6r\u00fc\u015fme varken yeni arama ba\u015flat\u0131lamaz")
                } else {
                    // The flag goes into requestedVideo and is then copied into withVideo, and the
                    // dialog opens before the permission request is launched.
                    requestedVideo.value = video
                    withVideo.value = requestedVideo.value
                    dialogVisible.value = true
                    // Audio permission is always requested and camera only for video, so true
                    // launches RECORD_AUDIO and CAMERA while false launches RECORD_AUDIO alone.
                    val permissions = arrayListOf("android.permission.RECORD_AUDIO")
                    if (withVideo.value) {
                        permissions.add("android.permission.CAMERA")
                    }
                    launcher.launch(permissions.toTypedArray(), null)
                }
                Unit
            }
            3 -> {
                val scope = primary as CoroutineScope
                val busy = state as MutableState<Boolean>
                val context = secondary as Context
                val importedValue = tertiary as MutableState<Any?>
                val viewModel = extra as ChatViewModel
                val uri = value as Uri?
                if (uri != null && !busy.value) {
                    // busy is set before the launch, so calls that arrive while a load is running
                    // are ignored; a null Uri does nothing either.
                    busy.value = true
                    // The load runs on the IO dispatcher, and loadPreviewBitmap receives the busy
                    // state along with the target state and the view model.
                    scope.launch(Dispatchers.IO) { MediaTask.loadPreviewBitmap(context, uri, importedValue, viewModel, busy as MutableState<Any?>) }
                }
                Unit
            }
            4 -> {
                val message = primary as Message
                val currentUserId = tertiary as String
                val viewModel = secondary as ChatViewModel
                val reactionsState = extra as ReadableState<ReactionsState>
                val pickerTarget = state as MutableState<Any?>
                val emoji = value as String
                // Reactions are keyed by message id and then by user id, each entry holding that
                // user's emoji; a message with no entry gives a null map, which counts as not
                // already chosen.
                val reactions = reactionsState.value.reactions()
                val messageId = message.id
                val byUser = reactions[messageId] as Map<String, String>?
                // Picking the emoji already chosen clears the reaction
                val alreadyChosen = byUser?.get(currentUserId) == emoji
                viewModel.sendMessage("reaction", MessageUtils.buildReactionPayload(messageId, if (!alreadyChosen) emoji else ""), null)
                // The picker target is cleared after every pick, whether the reaction was set or
                // cleared.
                pickerTarget.value = null
                Unit
            }
            5 -> {
                val context = primary as Context
                val ownerId = tertiary as String
                val conversation = secondary as Conversation
                val viewModel = extra as ChatViewModel
                val wallpaperVersion = state as MutableIntValue
                val uri = value as Uri?
                if (uri != null) {
                    val conversationId = conversation.id
                    // runCatching turns any failure, including a null stream or a failed decode
                    // hitting !!, into a failed result, which falls through to the error toast
                    // below.
                    val saved = runCatching {
                        val options = BitmapFactory.Options()
                        // The first pass reads only the image bounds, so the full image is never
                        // decoded at its original size.
                        options.inJustDecodeBounds = true
                        context.contentResolver.openInputStream(uri)!!.use { stream ->
                            BitmapFactory.decodeStream(stream, null, options)
                        }
                        // Double the sample size until the longer side fits within 2560 px
                        var sampleSize = 1
                        // Example: a 6000x4000 image gives 6000, then 3000, then 1500, so
                        // sampleSize ends at 4.
                        while (max(options.outWidth, options.outHeight) / sampleSize > 2560) {
                            sampleSize *= 2
                        }
                        // The second pass opens a new stream, because the first one was read and
                        // closed, and decodes at the chosen sample size.
                        var bitmap = context.contentResolver.openInputStream(uri)!!.use { stream ->
                            val decodeOptions = BitmapFactory.Options()
                            decodeOptions.inSampleSize = sampleSize
                            BitmapFactory.decodeStream(stream, null, decodeOptions)
                        }!!
                        // Continuing the example, the 1500x1000 bitmap gets a scale of 1280/1500,
                        // about 0.853, giving 1280x853; a bitmap whose longer side is at most 1280
                        // keeps scale 1 and is not resized.
                        val scale = min(1.0f, 1280.0f / max(bitmap.width, bitmap.height))
                        if (scale < 1.0f) {
                            val width = (bitmap.width * scale).toInt()
                            val height = (bitmap.height * scale).toInt()
                            // Each side is clamped to at least 1 because a very thin image can
                            // scale below one pixel on its short side.
                            bitmap = Bitmap.createScaledBitmap(
                                bitmap,
                                if (width < 1) 1 else width,
                                if (height < 1) 1 else height,
                                true
                            )
                        }
                        // Writes a JPEG at quality 75 to the wallpaper file for this owner and
                        // conversation, replacing that file's earlier contents.
                        FileOutputStream(wallpaperFile(context, ownerId, conversationId)).use { stream ->
                            bitmap.compress(Bitmap.CompressFormat.JPEG, 75, stream)
                        }
                        true
                    }
                    if (saved.getOrDefault(false)) {
                        // Each successful save increments the int state, giving its readers a
                        // changed value.
                        wallpaperVersion.intValue = wallpaperVersion.intValue + 1
                        viewModel.showToast("Duvar k\u00e2\u011f\u0131d\u0131 ayarland\u0131 (yaln\u0131zca bu cihazda)")
                        return Unit
                    }
                }
                // A null Uri returns without a toast, so reaching the toast below means decoding
                // or saving failed.
                if (uri == null) {
                    return Unit
                }
                viewModel.showToast("Resim kullan\u0131lamad\u0131")
                Unit
            }
            6 -> {
                val items = primary as List<Any?>
                val selection = secondary as ReadableState<Any?>
                val label = tertiary as String
                val colors = extra as ThemeColors
                val onSelect = state as (Any?) -> Any?
                val grid = value as GridScope
                // The grid gets one item per list element, with key and content-type lambdas built
                // over the same list and a content lambda built from the items, selection, label,
                // colours and onSelect.
                val keyLambda = SharedLambda(1, 0.toByte())
                val count = items.size
                val key = IndexedLambda(21, keyLambda, items)
                val contentType = ListItemLambda(4, items)
                val content = GridItemContent(items, selection, label, colors, onSelect)
                grid.items(count, key, null, contentType, ContentLambda(true, 1229287273, content) as @Composable LazyGridItemScope.(Int) -> Unit)
                Unit
            }
            else -> {
                val created = state as MutableState<Pair<String, String>?>
                val firstInput = primary as MutableState<String>
                val secondInput = secondary as MutableState<String>
                val viewModel = tertiary as ChatViewModel
                val dialogState = extra as MutableState<Any?>
                val made = value as CreatedRecord
                // The record's username and token are kept as a pair, and both input fields are
                // cleared before the follow-up call action.
                created.value = Pair(made.username, made.token)
                firstInput.value = ""
                secondInput.value = ""
                // The dialog state is handed to sendCallAction wrapped in a StateSetter.
                viewModel.sendCallAction(SharedLambda(2, 0.toByte()), StateSetter(6, dialogState))
                Unit
            }
        }
    }
}
