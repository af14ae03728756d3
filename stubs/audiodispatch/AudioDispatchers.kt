// Stand-in for LiveKit's audio callback dispatchers (io.livekit.android.audio, not served) under the names
// audiodispatch gives them: each hands what the audio module reports on to the listeners registered with it.
package audiodispatch

import java.util.concurrent.CopyOnWriteArrayList
import livekit.org.webrtc.audio.JavaAudioDeviceModule

/** Hands recorded samples on to its listeners. */
class AudioRecordSamplesDispatcher : JavaAudioDeviceModule.SamplesReadyCallback {
    private val listeners = CopyOnWriteArrayList<JavaAudioDeviceModule.SamplesReadyCallback>()

    fun register(listener: JavaAudioDeviceModule.SamplesReadyCallback) {
        listeners.add(listener)
    }

    fun unregister(listener: JavaAudioDeviceModule.SamplesReadyCallback) {
        listeners.remove(listener)
    }

    override fun onWebRtcAudioRecordSamplesReady(samples: JavaAudioDeviceModule.AudioSamples) {
        for (listener in listeners) listener.onWebRtcAudioRecordSamplesReady(samples)
    }
}

/** Hands each recorded buffer on to its listeners; a listener may replace the buffer. */
class AudioBufferCallbackDispatcher {
    private val listeners = CopyOnWriteArrayList<(ByteArray) -> ByteArray?>()

    fun register(listener: (ByteArray) -> ByteArray?) {
        listeners.add(listener)
    }

    fun onBuffer(buffer: ByteArray): ByteArray {
        var current = buffer
        for (listener in listeners) current = listener(current) ?: current
        return current
    }
}

/** The communication-mode workaround: remembers whether audio is playing, to keep the mode while it does. */
class CommunicationWorkaround {
    @Volatile
    var playing = false
        private set

    fun onStartPlayout() {
        playing = true
    }

    fun onStopPlayout() {
        playing = false
    }
}
