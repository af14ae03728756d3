package app.call

import androidx.compose.runtime.MutableIntState
import androidx.compose.runtime.MutableState
import app.update.UpdateClient
import app.update.UpdateInfo
import app.welvitro.android.R
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import java.io.File

/**
 * The update button's work: without a downloaded file the release is downloaded (with progress),
 * with one the file is installed. A failure shows the update error.
 */
class UpdateInstallCoroutine(
    private val file: File?,
    private val release: UpdateInfo?,
    private val downloadingState: MutableState<*>,
    private val errorState: MutableIntState,
    private val progressState: MutableState<*>,
    private val client: UpdateClient,
    private val downloadedFileState: MutableState<File?>,
    private val releaseState: MutableState<UpdateInfo?>,
) : suspend (CoroutineScope) -> Unit {

    @Suppress("UNCHECKED_CAST")
    override suspend fun invoke(scope: CoroutineScope) {
        val downloading = downloadingState as MutableState<Boolean>
        val progress = progressState as MutableState<Int?>
        if (file != null) {
            val installed = withContext(Dispatchers.IO) { runCatching { client.install(file) } }
            if (installed.isFailure) errorState.intValue = R.string.update_android_error
            return
        }
        val info = release ?: releaseState.value ?: return
        if (downloading.value) return
        downloading.value = true
        errorState.intValue = 0
        val downloaded = withContext(Dispatchers.IO) {
            runCatching { client.download(info) { percent -> progress.value = percent } }
        }
        downloading.value = false
        progress.value = null
        downloaded.onSuccess { downloadedFileState.value = it }.onFailure { errorState.intValue = R.string.update_android_error }
    }
}
