package app.actions

import android.content.Context
import android.net.Uri
import androidx.compose.runtime.MutableState
import app.media2.ChatViewModel
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

/**
 * Loads a picked image (PickerCallback kind 0): the bitmap goes to [resultState], a file that can't
 * be read to [messageState]; [busyState] is cleared either way, so the next pick is taken.
 */
class PickImageCoroutine(
    private val context: Context,
    private val uri: Uri,
    private val viewModel: ChatViewModel,
    private val resultState: MutableState<*>,
    private val messageState: MutableState<*>,
    private val busyState: MutableState<Boolean>,
) : suspend (CoroutineScope) -> Unit {
    @Suppress("UNCHECKED_CAST")
    override suspend fun invoke(scope: CoroutineScope) {
        val bitmap = viewModel.loadPhoto(context, uri)
        withContext(Dispatchers.Main) {
            if (bitmap != null) (resultState as MutableState<Any?>).value = bitmap
            else (messageState as MutableState<Any?>).value = "Fotoğraf açılamadı"
            busyState.value = false
        }
    }
}
