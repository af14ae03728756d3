// Stand-in for an R8-merged Dagger provider of LiveKit's audio wiring (not served) under the name providers gives
// it: gives what its target provides, its target itself, or (with no target) the voice-call audio attributes.
package providers

import android.media.AudioAttributes
import inject.Provider

class DispatchingReferenceFactory(@JvmField val target: Any?, @JvmField val kind: Int) : Provider {
    override fun get(): Any = when (target) {
        is Provider -> target.get()
        null -> AudioAttributes.Builder()
            .setUsage(AudioAttributes.USAGE_VOICE_COMMUNICATION)
            .setContentType(AudioAttributes.CONTENT_TYPE_SPEECH)
            .build()
        else -> target
    }
}
