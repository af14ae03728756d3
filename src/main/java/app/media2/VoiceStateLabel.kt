package app.media2

/** A voice note's spoken state: where playback stands and how long the note is ("0:12 / 0:45"). */
fun stateLabel(state: VoicePlaybackState): String =
    "${formatDuration(state.positionMs)} / ${formatDuration(state.durationMs)}"
