/*
 * Holds a codec name paired with its maximum bitrate as a value type.
 */
package app.call

data class TrackBitrateInfo(
    val codec: String,
    val maxBitrate: Long,
)
