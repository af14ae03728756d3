/*
 * Models a static or live shared location and turns it into a versioned JSON string. isLive needs
 * both mode "live" and a non-blank shareId. It picks the version number, the mode written and
 * which extra fields go into the JSON. isLiveAt also requires the active flag and a future expiry,
 * and the countdown text depends on it.
 */
package app.chat2

import org.json.JSONObject

data class LocationPayload(
    val latitude: Double,
    val longitude: Double,
    val accuracyM: Double?,
    val capturedAtMs: Long,
    val mode: String,
    val shareId: String,
    val sequence: Long,
    val startedAtMs: Long,
    val updatedAtMs: Long,
    val expiresAtMs: Long,
    val durationSec: Int,
    val active: Boolean,
) {
    /**
     * A payload in live mode with a blank shareId counts as static.
     */
    val isLive: Boolean
        get() = mode == "live" && shareId.isBlank().not()

    fun isLiveAt(nowMs: Long): Boolean = isLive && active && expiresAtMs > nowMs

    fun remainingText(nowMs: Long): String {
        if (!isLiveAt(nowMs)) {
            return "Sona erdi"
        }
        // Rounds up to whole minutes, with a minimum of 1. For example, 90,000 ms left gives 2 dk,
        // and 3,900,000 ms gives 65 minutes, shown as 1 sa 5 dk.
        val remainingMin = kotlin.math.ceil((expiresAtMs - nowMs).toDouble() / 60_000.0).toLong().coerceAtLeast(1)
        return if (remainingMin < 60) {
            "$remainingMin dk kaldı"
        } else {
            val hours = remainingMin / 60
            val minutes = remainingMin % 60
            if (minutes == 0L) {
                "$hours sa kaldı"
            } else {
                "$hours sa $minutes dk kaldı"
            }
        }
    }

    /**
     * Replaces only the timing fields and always sets active to false, whatever its earlier value.
     */
    fun withTiming(
        sequence: Long = this.sequence,
        startedAtMs: Long = this.startedAtMs,
        updatedAtMs: Long = this.updatedAtMs,
        expiresAtMs: Long = this.expiresAtMs,
        durationSec: Int = this.durationSec,
    ): LocationPayload = copy(
        sequence = sequence,
        startedAtMs = startedAtMs,
        updatedAtMs = updatedAtMs,
        expiresAtMs = expiresAtMs,
        durationSec = durationSec,
        active = false,
    )

    fun toJson(): String {
        // Throws IllegalArgumentException when the coordinates fail the check, before any JSON is
        // built.
        require(LocationUtils.isValidCoordinate(latitude, longitude))
        return JSONObject()
            .put("v", if (isLive) LIVE_PAYLOAD_V else STATIC_PAYLOAD_V)
            .put("mode", if (isLive) "live" else "static")
            .put("lat", latitude)
            .put("lng", longitude)
            .also { payload ->
                accuracyM?.takeIf { it.isFinite() && it >= 0.0 }?.let { payload.put("accuracy_m", it) }
                // A capture time of zero or below is left out of the JSON.
                if (capturedAtMs > 0L) payload.put("captured_at_ms", capturedAtMs)
                if (isLive) {
                    payload.put("share_id", shareId)
                    payload.put("sequence", sequence)
                    payload.put("started_at_ms", startedAtMs)
                    payload.put("updated_at_ms", updatedAtMs)
                    payload.put("expires_at_ms", expiresAtMs)
                    payload.put("duration_sec", durationSec)
                    payload.put("active", active)
                } else {
                    payload.put("name", "Konum")
                }
            }
            .toString()
    }

    companion object {
        private const val STATIC_PAYLOAD_V = 1
        private const val LIVE_PAYLOAD_V = 2
    }
}
