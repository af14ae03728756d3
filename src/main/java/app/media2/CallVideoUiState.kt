package app.media2

/**
 * By default the remote feed is primary and the picture-in-picture sits at its default position.
 */
data class CallVideoUiState(
    val primaryFeed: CallSide = CallSide.Remote,
    val pipPosition: CallVideoPipPosition = CallVideoPipPosition.DEFAULT,
    // Where the picture-in-picture may go; hidden until the screen's size is known.
    val pipGeometry: CallVideoPipGeometry =
        CallVideoPipGeometry(CallVideoSize(0.0f, 0.0f), CallVideoRect(0.0f, 0.0f, 0.0f, 0.0f), CallVideoSize(0.0f, 0.0f), false),
) {
    /** The full-screen feed and the corner one; the local side is shown mirrored. */
    internal val mainTile: CallVideoRenderSpec
        get() = CallVideoRenderSpec(primaryFeed, VideoRole.Primary, primaryFeed == CallSide.Local, false)

    internal val pipTile: CallVideoRenderSpec
        get() = (if (primaryFeed == CallSide.Local) CallSide.Remote else CallSide.Local)
            .let { CallVideoRenderSpec(it, VideoRole.Pip, it == CallSide.Local, true) }
}
