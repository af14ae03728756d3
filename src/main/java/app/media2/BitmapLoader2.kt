/*
 * Moves picked and cached images off the main thread. fetchToCache turns a Uri into an upload pair
 * and hands it to a callback run through vm.runOnMain. It owns the temporary file until that
 * callback claims it. loadBitmap fills Compose state with a bitmap and its source bytes, loaded on
 * the IO dispatcher.
 */
package app.media2

import android.graphics.Bitmap
import android.net.Uri
import androidx.compose.runtime.MutableState
import app.chat2.SessionEpochOwner
import java.io.File
import java.util.concurrent.CancellationException
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import kotlin.jvm.internal.Ref

/** Seçilen görseli gönderime hazırla; geri çağrı dosyayı devralmazsa geçici dosyayı sil. */
private suspend fun fetchToCache(
    vm: ChatViewModel,
    uri: Uri,
    convert: Boolean,
    scope: SessionEpochOwner,
    token: String,
    callbackFlag: Boolean,
    contentType: String,
) {
    // Kept outside try so that finally can still delete the file if the callback step throws after
    // prepareUpload has succeeded.
    var uploadTmp: Pair<File?, Any?>? = null
    var cleanupImmediately = true
    try {
        val upload = ImageUtils.prepareUpload(vm.appContext, uri, convert)
        uploadTmp = upload
        val replaced = Ref.BooleanRef()
        vm.runOnMain(scope, FilePickCallback(vm, token, replaced, upload, callbackFlag, contentType))
        // The flag is read right after runOnMain returns, and only a true value at that point
        // keeps the file.
        if (replaced.element) cleanupImmediately = false
    } catch (e: CancellationException) {
        // Rethrown so that cancellation stops the coroutine instead of being shown as an error;
        // finally still runs.
        throw e
    } catch (e: Exception) {
        vm.runOnMain(scope, ErrorMessageAction(vm, e, 10))
    } finally {
        if (cleanupImmediately) uploadTmp?.first?.let { vm.deleteFile(it) }
    }
}
// Bitmap henüz yoksa IO dispatcher'ında yükle; sonuç gelmezse `loading` true olur.
private suspend fun loadBitmap(
    bmp: MutableState<Bitmap?>,
    loading: MutableState<Boolean>,
    persist: Boolean,
    url: BitmapCacheKey,
    reset: Boolean,
    token: String,
    vm: ChatViewModel,
    ctx: android.content.Context,
    source: MutableState<ByteArray?>,
) {
    // An existing bitmap returns at once and leaves loading and source untouched.
    if (bmp.value != null) return
    loading.value = false
    val result = withContext(Dispatchers.IO) {
        loadBitmapWithFallback(persist, url, reset, token, vm, ctx)
    }
    bmp.value = result?.first
    source.value = result?.second
    loading.value = bmp.value == null
}
