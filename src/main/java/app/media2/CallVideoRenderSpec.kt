/*
 * Pairs a call side's video feed with the slot it fills, along with mirroring and media-overlay
 * flags.
 */
package app.media2

internal data class CallVideoRenderSpec(
    val feed: CallSide,
    val slot: VideoRole,
    val mirror: Boolean,
    val mediaOverlay: Boolean,
)
