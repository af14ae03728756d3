package app.media2

/** Phase of a voice note's playback (VoicePlaybackState.phase). */
enum class ErrorReason { Idle, Loading, Playing, Paused, Completed, Error }
