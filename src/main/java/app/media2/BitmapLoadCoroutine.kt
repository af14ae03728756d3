package app.media2

import android.graphics.BitmapFactory
import app.graphics.BitmapHolder
import androidx.compose.runtime.MutableState as StateHolder
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

class BitmapLoadCoroutine(private val repository: ChatViewModel,
                                private val cacheKey: String,
                                private val imageFlow: StateHolder<BitmapHolder?>,
                                private val mode: Int // 0 = caching, 1 = simple
) {
    suspend fun load() {
        when (mode) {
            0 -> {
                val cache = BitmapCache2.cache
                // Mode 0 never replaces an image already set, and it writes fresh decodes into the
                // cache under cacheKey.
                if (imageFlow.value != null) return

                val session = repository.getActiveCall()
                // With no active call, or with data BitmapFactory cannot decode, null is published
                // and nothing is cached.
                val bytes = session?.let { withContext(Dispatchers.IO, PageLoadCoroutine(repository, session, cacheKey, null, 0)) }
                val bitmap = bytes?.let { BitmapFactory.decodeByteArray(it, 0, it.size)?.let { BitmapHolder(it) } }
                
                bitmap?.let { bm -> cache.put(cacheKey, bm) }
                imageFlow.value = bitmap
            }
            else -> {
                val session = repository.getActiveCall()
                val bytes = session?.let { withContext(Dispatchers.IO, PageLoadCoroutine(repository, session, cacheKey, null, 0)) }
                val bitmap = bytes?.let { BitmapFactory.decodeByteArray(it, 0, it.size)?.let { BitmapHolder(it) } }
                // Mode 1 always overwrites the value and never touches the cache.
                imageFlow.value = bitmap
            }
        }
    }
}
