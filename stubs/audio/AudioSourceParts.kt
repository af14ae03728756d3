// Stand-in for CameraX camera-video's audio internals (androidx.camera.video.internal.audio, not served) under the
// names audio gives them in the R8-merged com.google.firebase.messaging.g_2: the audio source's state and callback,
// the audio stream with its AudioRecord, and the recording callback it registers.
package audio

import android.media.AudioManager
import android.media.AudioRecord
import android.media.AudioRecordingConfiguration
import java.util.concurrent.Executor
import java.util.concurrent.atomic.AtomicBoolean

/** AudioSource: its state (0 configured, 1 started, 2 released) and the callback told of its events. */
class AudioRecordHolder {
    @JvmField @Volatile var state: Any? = 0
    @JvmField var callbackExecutor: Executor? = null
    @JvmField var callback: Any? = null
}

/** AudioStreamImpl: an AudioRecord, whether it is started or released, and its callbacks. */
class AudioStreamImpl(@JvmField val audioRecord: AudioRecord?) {
    @JvmField val started = AtomicBoolean(false)
    @JvmField val released = AtomicBoolean(false)
    @JvmField var callback: Any? = null
    @JvmField var callbackExecutor: Executor? = null
    @JvmField var recordingCallback: AudioCallback? = null
    @JvmField @Volatile var silenced = false

    fun checkNotReleased() {
        check(!released.get()) { "AudioStream has been released." }
    }
}

/** The stream as the source holds it. */
class AudioStream(@JvmField val stream: AudioStreamImpl)

/** Follows the AudioRecord's recording configuration: whether the client is silenced. */
class AudioCallback(@JvmField val stream: AudioStreamImpl) : AudioManager.AudioRecordingCallback() {
    override fun onRecordingConfigChanged(configs: MutableList<AudioRecordingConfiguration>?) {
        val sessionId = stream.audioRecord?.audioSessionId ?: return
        val config = configs?.firstOrNull { it.clientAudioSessionId == sessionId } ?: return
        stream.silenced = config.isClientSilenced
    }
}

/** AudioSource as its release reads it: the executor it runs on, and whether it was released. */
class AudioSourceHolder(@JvmField val executor: java.util.concurrent.Executor) {
    @JvmField @Volatile var released = false

    fun release() {
        released = true
    }
}
