package app.media2

/**
 * Pairs a cache key string with the generation that was current when it was built.
 */
class BitmapCacheKey(val generation: Long, val key: String)
