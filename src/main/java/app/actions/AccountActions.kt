/*
 * Three callable adapters connect Compose state to the ChatViewModel. One starts an SMS
 * one-time-code listener for the life of a disposable effect. One writes pending backup text to a
 * document URI the user picked. One compresses a picked bitmap to a cached JPEG and hands it to
 * the view model as the avatar. The last two report their outcome through reportStatus.
 */
package app.actions

import android.content.Context
import android.graphics.Bitmap
import android.net.Uri
import androidx.compose.runtime.DisposableEffectResult
import androidx.compose.runtime.DisposableEffectScope
import androidx.compose.runtime.MutableState
import app.coroutines.AccountActionLauncher
import app.media2.ChatViewModel
import app.welvitro.android.sms.OtpBus
import app.welvitro.android.sms.startOtpListen
import java.io.File

class AccountActions(
    private val viewModel: ChatViewModel,
    private val context: Context,
    private val otpCode: MutableState<String?>
) : (DisposableEffectScope) -> DisposableEffectResult {
    /**
     * Listening starts only when the view model's SMS flag is on. The returned dispose always
     * clears the shared OtpBus callback, so codes stop reaching this state holder once the effect
     * leaves.
     */
    override fun invoke(scope: DisposableEffectScope): DisposableEffectResult {
        if (viewModel.smsOtpEnabled.value) {
            startOtpListen(context)
            OtpBus.onCode = { code ->
                otpCode.value = code
            }
        }
        return object : DisposableEffectResult {
            override fun dispose() {
                OtpBus.onCode = null
            }
        }
    }
}

class BackupFileWriter(
    private val context: Context,
    private val viewModel: ChatViewModel,
    private val backupText: MutableState<String?>
) : (Uri?) -> Unit {
    override fun invoke(uri: Uri?) {
        // The pending text is cleared before the write. A cancelled picker (null uri) or a failed
        // write therefore drops it, and the caller must set it again to retry.
        val text = backupText.value
        backupText.value = null
        if (uri != null && text != null) {
            try {
                context.contentResolver.openOutputStream(uri)?.use { out ->
                    out.write(text.toByteArray(Charsets.UTF_8))
                }
                viewModel.reportStatus("Yedek dosyası kaydedildi")
            } catch (e: Exception) {
                viewModel.reportStatus(e.message ?: "Kaydedilemedi")
            }
        }
    }
}

class FilePickerHandler(
    private val context: Context,
    private val viewModel: ChatViewModel,
    private val pendingImage: MutableState<Bitmap?>
) : (Bitmap) -> Unit {
    override fun invoke(out: Bitmap) {
        var tmp: File? = null
        try {
            // The timestamped name keeps successive picks from overwriting each other in the cache
            // directory.
            tmp = File(context.cacheDir, "avatar-${System.currentTimeMillis()}.jpg")
            tmp.outputStream().use { stream ->
                if (!out.compress(Bitmap.CompressFormat.JPEG, 90, stream))
                    error("Fotoğraf hazırlanamadı")
            }
            // With a session, the launcher uploads the file on the IO dispatcher.
            val call = viewModel.activeCall
            if (call == null) {
                // No session yet: keep the file until one exists
                viewModel.setPendingAvatar(tmp)
            } else {
                viewModel.launchOnIo(call, AccountActionLauncher(viewModel, call, tmp, null, 21))
            }
        } catch (e: Exception) {
            tmp?.delete()
            viewModel.reportStatus(e.message ?: "Fotoğraf hazırlanamadı")
        } finally {
            // This runs on success and failure alike, so the caller must not reuse the bitmap
            // afterwards, and the pending-image slot is always emptied.
            if (!out.isRecycled) out.recycle()
            pendingImage.value = null
        }
    }
}
