package app.media2

/** The chat screen's voice-note recorder slot: the id tracker startRecording and finishRecording share. */
typealias VoiceRecorder = LatestIdTracker
