package app.media2

/** What the input bar's round button does: send the text, start or send a voice note. */
enum class ButtonMode {
    RECORD_VOICE_NOTE,
    STARTING_RECORDING,
    SEND_RECORDING,
    SEND_MESSAGE,
}
