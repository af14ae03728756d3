package app.media2

/**
 * By default the remote feed is primary and the picture-in-picture sits at its default position.
 */
data class CallVideoUiState(
    val primaryFeed: CallSide = CallSide.Remote,
    val pipPosition: CallVideoPipPosition = CallVideoPipPosition.DEFAULT,
)
