/*
 * Pairs a ready flag with an optional failure, as the outcome of finalizing a voice note.
 */
package app.media2

internal data class VoiceNoteFinalizationResult(
    val ready: Boolean,
    val failure: Throwable?,
)
