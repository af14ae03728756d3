/*
 * Validates coordinates and accuracy, labels the fixed share durations, and decides whether an
 * incoming live-location update should replace the one that is held.
 */
package app.chat2

import org.json.JSONObject

object LocationUtils {
    val durations = listOf(3600, 4 * 3600, 8 * 3600, 24 * 3600)

    fun isValidCoordinate(lat: Double, lng: Double): Boolean {
        if (!lat.isFinite() || !lng.isFinite()) return false
        return lat in -90.0..90.0 && lng in -180.0..180.0
    }

    fun parseAccuracy(json: JSONObject): Double? {
        val value = json.optDouble("accuracy_m", Double.NaN)
        // The NaN fallback makes a missing or non-numeric field yield null, as does any value
        // outside 0 to 10000.
        return if (value.isFinite() && value in 0.0..10_000.0) value else null
    }

    fun durationLabel(seconds: Int): String = when (seconds) {
        3600 -> "1 saat"
        4 * 3600 -> "4 saat"
        8 * 3600 -> "8 saat"
        24 * 3600 -> "24 saat"
        else -> ""
    }

    /**
     * Non-live input never replaces anything, and live input always replaces a missing or non-live
     * current. Otherwise the shareId must match and the higher sequence wins. At an equal
     * sequence, a stop replaces an active share. If the active flags also match, the incoming
     * update needs a later updatedAtMs and a capturedAtMs no earlier than the current one.
     */
    fun shouldReplace(current: LocationPayload?, incoming: LocationPayload): Boolean {
        if (!incoming.isLive) return false
        if (current == null || !current.isLive) return true
        if (current.shareId != incoming.shareId) return false
        if (incoming.sequence > current.sequence) return true
        if (incoming.sequence < current.sequence) return false
        if (current.active && !incoming.active) return true
        if (!current.active && incoming.active) return false
        return incoming.updatedAtMs > current.updatedAtMs && incoming.capturedAtMs >= current.capturedAtMs
    }
}
