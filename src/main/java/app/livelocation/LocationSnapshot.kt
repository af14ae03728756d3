package app.livelocation

/**
 * Immutable position fix; only accuracyM may be null.
 */
data class LocationSnapshot(
    val latitude: Double,
    val longitude: Double,
    val accuracyM: Double?,
    val capturedAtMs: Long,
    val provider: String,
)
