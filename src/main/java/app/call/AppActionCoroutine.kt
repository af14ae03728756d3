package app.call

import android.content.Context
import android.graphics.Bitmap
import android.net.Uri
import androidx.compose.runtime.MutableState
import app.coroutines.AccountActionLauncher
import app.media2.ChatViewModel
import java.io.File
import kotlin.coroutines.Continuation
import java.util.UUID
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

/**
 * Work on IO picked by [kind]. Kind 6 takes the edited image (PickerCallback kind 1): it is kept as
 * a cache JPEG that becomes the avatar, uploaded now when signed in, else with the next sign-in.
 * A JPEG that can't be written leaves its message in [messageState]. Kind 18 (CallUiLambda kind 5)
 * loads the picked image at [uri] into the editor's image state, kept in [messageState]'s slot.
 */
class AppActionCoroutine private constructor(
    private val context: Context,
    private val bitmap: Bitmap?,
    private val uri: Uri?,
    private val viewModel: ChatViewModel,
    private val messageState: MutableState<*>,
    private val kind: Int,
) : suspend (CoroutineScope) -> Unit {
    constructor(context: Context, bitmap: Bitmap, viewModel: ChatViewModel, messageState: MutableState<*>, kind: Int) :
        this(context, bitmap, null, viewModel, messageState, kind)

    /** The continuation slot of the compiled form is unused. */
    constructor(context: Context, uri: Uri, imageState: MutableState<*>, viewModel: ChatViewModel, continuation: Continuation<*>?, kind: Int) :
        this(context, null, uri, viewModel, imageState, kind)

    @Suppress("UNCHECKED_CAST")
    override suspend fun invoke(scope: CoroutineScope) {
        when (kind) {
            18 -> {
                val loaded = viewModel.loadPhoto(context, uri!!)
                withContext(Dispatchers.Main) {
                    if (loaded != null) (messageState as MutableState<Any?>).value = loaded
                    else viewModel.showMessage("Fotoğraf açılamadı")
                }
            }
            6 -> {
                val file = File(context.cacheDir, "avatar-" + UUID.randomUUID() + ".jpg")
                val written = runCatching { file.outputStream().use { bitmap!!.compress(Bitmap.CompressFormat.JPEG, 90, it) } }.getOrDefault(false)
                withContext(Dispatchers.Main) {
                    if (!written) {
                        file.delete()
                        (messageState as MutableState<Any?>).value = "Fotoğraf kaydedilemedi"
                        return@withContext
                    }
                    val session = viewModel.getActiveCall()
                    if (session == null) viewModel.setPendingAvatar(file)
                    else viewModel.launchOnIo(session, AccountActionLauncher(viewModel, session, file, null, 21))
                }
            }
        }
    }
}
