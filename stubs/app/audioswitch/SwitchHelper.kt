// Stand-in for Twilio AudioSwitch's AudioDeviceManager (not served), under the name the tree gives it: the
// AudioManager calls a switch makes (focus, communication mode, speaker, Bluetooth SCO), with the saved state
// put back on deactivation. The delay and retry values are the Bluetooth SCO retry tuning AudioSwitchTask copies
// in; SCO is switched directly here, so they are only kept.
package app.audioswitch

import android.content.Context
import android.content.pm.PackageManager
import android.media.AudioManager
import app.call.SignalingLogger

internal class SwitchHelper(
    private val context: Context,
    private val logger: SignalingLogger,
    private val audioManager: AudioManager,
    private val focusListener: AudioManager.OnAudioFocusChangeListener,
) {
    var startDelay = 3
    var minDelay = 1
    var attemptLimit = 2
    var retryLimit = 1

    private var savedMode = AudioManager.MODE_NORMAL
    private var savedMicrophoneMute = false
    private var savedSpeakerphoneOn = false

    fun hasEarpiece(): Boolean = context.packageManager.hasSystemFeature(PackageManager.FEATURE_TELEPHONY)

    @Suppress("DEPRECATION")
    fun cacheAudioState() {
        savedMode = audioManager.mode
        savedMicrophoneMute = audioManager.isMicrophoneMute
        savedSpeakerphoneOn = audioManager.isSpeakerphoneOn
    }

    @Suppress("DEPRECATION")
    fun setAudioFocus(focusEnabled: Boolean) {
        if (focusEnabled) {
            audioManager.requestAudioFocus(focusListener, AudioManager.STREAM_VOICE_CALL, AudioManager.AUDIOFOCUS_GAIN_TRANSIENT)
        }
        audioManager.mode = AudioManager.MODE_IN_COMMUNICATION
    }

    @Suppress("DEPRECATION")
    fun restoreAudioState(focusEnabled: Boolean) {
        audioManager.mode = savedMode
        audioManager.isMicrophoneMute = savedMicrophoneMute
        audioManager.isSpeakerphoneOn = savedSpeakerphoneOn
        if (focusEnabled) {
            audioManager.abandonAudioFocus(focusListener)
        }
    }

    @Suppress("DEPRECATION")
    fun setSpeakerphoneOn(on: Boolean) {
        logger.logDebug("AudioSwitch", "speakerphone $on")
        audioManager.isSpeakerphoneOn = on
    }

    @Suppress("DEPRECATION")
    fun setBluetoothScoOn(on: Boolean) {
        logger.logDebug("AudioSwitch", "bluetooth sco $on")
        if (on) audioManager.startBluetoothSco() else audioManager.stopBluetoothSco()
        audioManager.isBluetoothScoOn = on
    }
}
