package app.media2

import android.content.Context
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import java.io.File
import java.util.UUID

/**
 * Loads the image of [key] (built by BitmapCache.createKey from a source and a media id): the memory
 * cache first unless [reset], then the backend with [token]; when the download fails, the copy an
 * earlier [persist] load kept in the app's cache directory. A decoded image goes into the memory cache,
 * and with [persist] its bytes to disk. Null when neither gives an image; the bytes are null for a
 * memory hit.
 */
fun loadBitmapWithFallback(
    persist: Boolean,
    key: BitmapCacheKey,
    reset: Boolean,
    token: String,
    vm: ChatViewModel,
    ctx: Context,
): Pair<Bitmap, ByteArray?>? {
    if (!reset) BitmapCache.getBitmap(key)?.let { return it to null }
    val mediaId = key.key.substringAfter('\u0000')
    val copy = File(File(ctx.cacheDir, "bitmaps"), UUID.nameUUIDFromBytes(key.key.toByteArray()).toString())
    val bytes = runCatching { vm.apiClient.downloadImage(token, mediaId) }.getOrNull()
        ?: copy.takeIf { it.isFile }?.readBytes()
        ?: return null
    val bitmap = BitmapFactory.decodeByteArray(bytes, 0, bytes.size) ?: return null
    BitmapCache.putBitmap(key, bitmap)
    if (persist) runCatching { copy.parentFile?.mkdirs(); copy.writeBytes(bytes) }
    return bitmap to bytes
}
