package app.crypto

/** An attachment descriptor read by MediaCrypto.parseMediaInfo: where it lives and its 32-byte key. */
data class MediaInfo(
    val url: String,
    val key: ByteArray,
    val mime: String,
    val name: String,
    val size: Long,
)
