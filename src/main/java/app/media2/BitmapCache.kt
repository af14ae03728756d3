package app.media2

import android.graphics.Bitmap

/**
 * Shared cache of decoded [Bitmap]s. Every key carries the generation it was
 * created in; keys from another generation neither read nor write entries.
 */
object BitmapCache {
    /** Current key generation. */
    var generation = 0L

    val cache = BitmapLruCache(24576)

    fun getBitmap(key: BitmapCacheKey?): Bitmap? {
            if (key == null) {
                return null
            }
            return synchronized(this) {
                // A key from another generation always misses, even if an entry exists under the
                // same string.
                if (key.generation != generation) {
                    return@synchronized null
                }
                cache.get(key.key)
            }
        }

    /** Builds a key for [source] and [path]; null when [source] is null or blank. */
    fun createKey(source: String?, path: String): BitmapCacheKey? {
            val prefix = source?.takeIf { !it.isBlank() }
            val composite =
                prefix?.let { "$it\u0000$path" }
            return synchronized(this) {
                // The generation is read under the same lock as reads and writes.
                val generation = generation
                composite?.let { BitmapCacheKey(generation, it) }
            }
        }

    /** Stores [bmp] under [key] if the key belongs to the current generation. */
    fun putBitmap(key: BitmapCacheKey?, bmp: Bitmap) {
            synchronized(this) {
                // A null key drops the bitmap without storing it.
                if (key == null) {
                    return@synchronized
                }
                if (key.generation == generation) {
                    cache.put(key.key, bmp)
                }
            }
        }
}
