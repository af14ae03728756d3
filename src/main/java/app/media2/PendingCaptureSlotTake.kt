/*
 * Holds a remaining JSON string together with a PendingCaptureSnapshot that may be null.
 */
package app.media2

data class PendingCaptureSlotTake(val remainingJson: String, val snapshot: PendingCaptureSnapshot?)
