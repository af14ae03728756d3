// Stand-in for Twilio AudioSwitch's AbstractAudioSwitch (not served) under the name audioswitch gives it, with what
// its stop (tasks.DeferredTask kind 14) reads: the device source, the listener, the state, deactivate, the audio
// manager's saved state and the logger.
package audioswitch

import android.media.AudioFocusRequest
import android.media.AudioManager

abstract class AudioRouter(val deviceSource: DeviceSource, val managerState: ManagerState, val logger: Logger) {
    var listener: Any? = null
    var state = RouterState.STOPPED

    /** Gives up the routing that activate took. */
    abstract fun deactivate()

    /** Watches the audio devices coming and going. */
    fun interface DeviceSource {
        fun stop()
    }

    fun interface Logger {
        fun log(tag: String, message: String)
    }

    /** The audio manager and what was saved of it when the router activated. */
    class ManagerState(val audioManager: AudioManager) {
        var savedMode = AudioManager.MODE_NORMAL
        var savedMicrophoneMute = false
        var savedRouting = false
        var focusRequest: AudioFocusRequest? = null

        @Suppress("DEPRECATION")
        fun applyRouting(speakerphoneOn: Boolean) {
            audioManager.isSpeakerphoneOn = speakerphoneOn
        }
    }
}
