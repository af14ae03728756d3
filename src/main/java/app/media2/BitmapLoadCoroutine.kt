/*
 * Fetches image bytes for one key through the active call session on the IO dispatcher, decodes
 * them, and writes the bitmap into the given state holder. Mode 0 does nothing if the holder
 * already has a value, and it stores the decoded bitmap in BitmapCache.cache. Any other mode
 * always loads and publishes without either step.
 */
package app.media2

import android.graphics.BitmapFactory
import androidx.compose.ui.graphics.ImageBitmap
import androidx.compose.ui.graphics.asAndroidBitmap
import androidx.compose.ui.graphics.asImageBitmap
import androidx.compose.runtime.MutableState as StateHolder
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

class BitmapLoadCoroutine(private val repository: ChatViewModel,
                                private val cacheKey: String,
                                private val imageFlow: StateHolder<ImageBitmap?>,
                                private val mode: Int // 0 = caching, 1 = simple
) {
    suspend fun load() {
        when (mode) {
            0 -> {
                val cache = BitmapCache.cache
                // Returning before any fetch means a bitmap that is already shown is not loaded
                // twice.
                if (imageFlow.value != null) return

                val session = repository.getActiveCall()
                // With no active session the fetch is skipped and bytes stay null.
                val bytes = session?.let { withContext(Dispatchers.IO, PageLoadCoroutine(repository, session, cacheKey, null, 0)) }
                // Missing or undecodable bytes give null here, and that null is still written to
                // the holder below.
                val bitmap = bytes?.let { BitmapFactory.decodeByteArray(it, 0, it.size)?.asImageBitmap() }
                
                // Only a successfully decoded bitmap is cached, so failures are retried on the
                // next load.
                bitmap?.let { bm -> cache.put(cacheKey, bm.asAndroidBitmap()) }
                imageFlow.value = bitmap
            }
            else -> {
                val session = repository.getActiveCall()
                val bytes = session?.let { withContext(Dispatchers.IO, PageLoadCoroutine(repository, session, cacheKey, null, 0)) }
                val bitmap = bytes?.let { BitmapFactory.decodeByteArray(it, 0, it.size)?.asImageBitmap() }
                imageFlow.value = bitmap
            }
        }
    }
}
