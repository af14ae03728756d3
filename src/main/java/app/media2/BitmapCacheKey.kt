package app.media2

/**
 * Pairs a cache key string with the generation that was current when it was built.
 * Equality and hashing cover both generation and key.
 */
data class BitmapCacheKey(
    public val generation: Long,
    public val key: String,
) {
    override fun toString(): String = "MediaBitmapCacheOwner(generation=$generation, key=$key)"
}
