package app.media2

// Çalınan sesin anlık durumu: hangi mesaj, hangi aşamada, nerede.
data class VoicePlaybackState(
    val messageKey: String? = null,
    val phase: ErrorReason = ErrorReason.Idle,
    val positionMs: Int = 0, // canlı çalma konumu (ms)
    val durationMs: Int = 0 // toplam süre (ms, bilinmiyorsa 0)
)
