// Stand-in for Twilio AudioSwitch's device watchers (WiredHeadsetReceiver, BluetoothHeadsetManager; not served),
// under the names the tree gives them: which outputs are plugged in, from AudioManager's device list, and a
// callback on the given handler when that list changes. ReceiverApi31 is the one AudioSwitchTask picks from
// API 31, ReceiverLegacy below it.
package app.receiver

import android.media.AudioDeviceCallback
import android.media.AudioDeviceInfo
import android.media.AudioManager
import android.os.Handler
import app.call.SignalingLogger

internal abstract class DeviceReceiver(private val audioManager: AudioManager, private val handler: Handler) {
    private var callback: AudioDeviceCallback? = null

    fun start(onChange: () -> Unit) {
        val cb = object : AudioDeviceCallback() {
            override fun onAudioDevicesAdded(addedDevices: Array<out AudioDeviceInfo>?) = onChange()

            override fun onAudioDevicesRemoved(removedDevices: Array<out AudioDeviceInfo>?) = onChange()
        }
        callback = cb
        audioManager.registerAudioDeviceCallback(cb, handler)
    }

    fun stop() {
        callback?.let { audioManager.unregisterAudioDeviceCallback(it) }
        callback = null
    }

    private fun outputTypes(): Set<Int> = audioManager.getDevices(AudioManager.GET_DEVICES_OUTPUTS).map { it.type }.toSet()

    fun wiredHeadsetConnected(): Boolean = outputTypes().any {
        it == AudioDeviceInfo.TYPE_WIRED_HEADSET || it == AudioDeviceInfo.TYPE_WIRED_HEADPHONES || it == AudioDeviceInfo.TYPE_USB_HEADSET
    }

    fun bluetoothHeadsetConnected(): Boolean = outputTypes().any { it == AudioDeviceInfo.TYPE_BLUETOOTH_SCO }
}

internal class ReceiverApi31(audioManager: AudioManager, handler: Handler, val logger: SignalingLogger) :
    DeviceReceiver(audioManager, handler)

internal class ReceiverLegacy(audioManager: AudioManager, handler: Handler) : DeviceReceiver(audioManager, handler)
