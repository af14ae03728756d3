/*
 * Immutable set of round-trip, loss, frame-rate and route figures; nullable fields may be absent.
 */
package app.call4

internal data class PingSnap(
    val rttMs: Double?,
    val loss: Double,
    val recv: Long,
    val lost: Long,
    val route: String,
    val receivedFps: Double?,
    val sentFps: Double?,
    val freezeCount: Long?,
    val qualityLimit: String,
)
