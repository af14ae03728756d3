package app.audio2

import android.content.Context
import android.media.AudioTrack
import app.cache.ContextScope
import kotlinx.coroutines.CoroutineDispatcher
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.launch
import java.util.concurrent.atomic.AtomicBoolean

    // The AudioTrackPlayer class is used to play audio tracks using Android's AudioTrack API.
    // It inherits from the Message interface.
    class AudioTrackPlayer(
        private val context: Context,
        dispatcher: CoroutineDispatcher
    ) : app.audio2.Message {

        // The scope variable points to a context scope.
        // It is used to launch the streaming coroutine.
        private val scope = ContextScope(dispatcher)

        // The audioTrack variable points to an AudioTrack object.
        // This object is used to play audio data.
        private var audioTrack: AudioTrack? = null

        // The playing variable is a state flow that indicates whether the player is playing audio data.
        private val playing = MutableStateFlow(false)

        // The paused variable is a state flow that indicates whether the player is paused.
        private val paused = MutableStateFlow(true)

        // The closing variable is an atomic boolean that indicates whether the player is closing.
        private val closing = AtomicBoolean(false)

        // The stream() method is used to configure and start streaming audio data.
        private fun stream() {
            // Create a new streaming AudioTrack object.
            val track = AudioTrack.Builder()
                .setTransferMode(AudioTrack.MODE_STREAM)
                .build()

            // Play the audio track.
            track.play()

            // Store a reference to the AudioTrack object, releasing any track it replaces.
            audioTrack?.release()
            audioTrack = track
        }

        // The pause() method pauses the player.
        override fun pause() {
            // Set the paused flow to true.
            paused.value = true
        }

        // The resume() method resumes the player.
        override fun resume() {
            // Set the paused flow to false.
            paused.value = false
        }

        // The start() method starts the player.
        override fun start() {
            // Set the playing flow to true.
            playing.value = true
            if (audioTrack == null) scope.launch { stream() }
        }

        // The stop() method stops the player.
        override fun stop() {
            // Set the playing flow to false.
            playing.value = false
            audioTrack?.let { it.stop(); it.release() }
            audioTrack = null
        }

        // The init block starts the stream() method.
        init {
            // Streaming starts asynchronously on the dispatcher passed in, so the constructor
            // returns before the track exists and audioTrack can still be null right after
            // construction. The track is told to play as soon as it is built, independently of the
            // playing and paused flows, which start as false and true. The builder sets only the
            // transfer mode, so every other track setting is left at its default.
            scope.launch { stream() }
        }
    }
