package app.livelocation

import android.location.Location

/**
 * Immutable position fix; only accuracyM may be null.
 */
data class LocationSnapshot(
    val latitude: Double,
    val longitude: Double,
    val accuracyM: Double?,
    val capturedAtMs: Long,
    val provider: String,
) {
    companion object {
        /** A fix without accuracy keeps accuracyM null; a missing provider reads as "". */
        fun from(location: Location): LocationSnapshot = LocationSnapshot(
            location.latitude,
            location.longitude,
            if (location.hasAccuracy()) location.accuracy.toDouble() else null,
            location.time,
            location.provider ?: "",
        )
    }
}
