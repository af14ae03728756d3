package screens

import android.content.Context
import android.net.Uri
import android.provider.OpenableColumns
import androidx.compose.runtime.MutableState
import app.chat2.ChatExportParser
import app.media2.ChatViewModel
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

/**
 * The picked WhatsApp or Telegram export file: read and parsed off the main thread; the parsed chat opens the
 * import dialog, a file that can't be read or parsed shows why.
 */
class ImportFileCallback(
    private val scope: CoroutineScope,
    private val context: Context,
    private val pendingImport: MutableState<Any?>,
    private val viewModel: ChatViewModel,
) : (Any?) -> Unit {
    override fun invoke(result: Any?) {
        val uri = result as Uri? ?: return
        scope.launch {
            val parsed = withContext(Dispatchers.IO) {
                runCatching {
                    val name = context.contentResolver.query(uri, arrayOf(OpenableColumns.DISPLAY_NAME), null, null, null)?.use {
                        if (it.moveToFirst()) it.getString(0) else null
                    } ?: uri.lastPathSegment.orEmpty()
                    val content = context.contentResolver.openInputStream(uri)!!.use { it.readBytes().toString(Charsets.UTF_8) }
                    ChatExportParser.parseExport(content, name)
                }
            }
            parsed.onSuccess { pendingImport.value = it }
                .onFailure { viewModel.showError(it.message ?: "Dosya okunamadı") }
        }
    }
}
