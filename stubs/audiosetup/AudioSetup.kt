// Stand-in for LiveKit's audio-module wiring internals (R8-merged Dagger providers and callbacks, not served) under
// the names audiosetup gives them: one-time initializers, the module's error/state callbacks, and the closer that
// releases a module.
package audiosetup

import inject.Provider
import java.io.Closeable
import livekit.org.webrtc.audio.AudioDeviceModule

/** Runs its setup once, on the first get(). */
class Initializer(private val setup: () -> Unit) : Provider {
    private val done = lazy { setup() }

    override fun get(): Any = done.value
}

/** The audio module's record (7), state (8) and track (9) callbacks: each logs what it is told. */
class JustReferenceFactory(@JvmField val kind: Int) {
    fun onError(message: String) {
        android.util.Log.e("JavaAudioDeviceModule", "audio callback $kind: $message")
    }
}

/** Releases the audio device module it was given (kind 1) when closed. */
class ModuleCloser(@JvmField val module: Any?, @JvmField val kind: Int) : Closeable {
    override fun close() {
        (module as? AudioDeviceModule)?.release()
    }
}
