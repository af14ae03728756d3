package app.audio2

// What the audio player exposes to its owner: start/stop of playback and pause/resume of the stream.
interface Message {
    fun start()

    fun stop()

    fun pause()

    fun resume()
}
