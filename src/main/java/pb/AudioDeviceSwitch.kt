/*
 * Routes call audio by device type on top of AudioSwitchBase, which owns availableDevices,
 * selectedDevice and deviceManager and calls these overrides when a device leaves, is activated or
 * is deactivated. Each override logs first. It then either edits the device list and passes a
 * change flag to AudioSwitchBase.updateDevices, or sets the speakerphone and Bluetooth SCO
 * switches on deviceManager so that only the chosen route stays on.
 */
package pb

import android.content.Context
import android.media.AudioManager
import app.call.SignalingLogger
import app.audio2.AudioDevice as QueueMarker
import app.audioswitch.BluetoothDevice as EncryptedPrefsUtil
import app.audioswitch.EarpieceDevice as LockTheme
import app.audioswitch.SpeakerphoneDevice as SpeakerOutput
import app.audioswitch.SwitchBase as AudioSwitchBase
import app.audioswitch.SwitchHelper as CaptureCallback
import app.audioswitch.WiredHeadsetDevice as ToggleAction
import app.receiver.DeviceReceiver as AudioSwitchListener

internal class AudioDeviceSwitch(
    context: Context,
    onAudioFocusChangeListener: AudioManager.OnAudioFocusChangeListener,
    listener: AudioSwitchListener,
    logger: SignalingLogger,
    list: List<Any?>,
    deviceManager: CaptureCallback,
    mask: Int
) : AudioSwitchBase(context, onAudioFocusChangeListener, listener, logger, list, deviceManager, mask) {
    override fun onDeviceDisconnected(audioDevice: QueueMarker) {
        AudioLogger.debug("AudioSwitch", "onDeviceDisconnected($audioDevice)")
        val remove = availableDevices.remove(audioDevice)
        // The flag tells updateDevices whether the list changed. For a ToggleAction with an
        // earpiece present, a new LockTheme is added first, and because add sits left of the ||,
        // it runs even when remove is already true. For example, remove false plus add true still
        // reports a change.
        AudioSwitchBase.updateDevices(
            this,
            if (audioDevice is ToggleAction && deviceManager.hasEarpiece()) availableDevices.add(LockTheme()) || remove else remove
        )
    }

    override fun onActivate(device: QueueMarker?) {
        AudioLogger.debug("AudioSwitch", "onActivate($device)")
        // Each branch turns the competing route off before turning its own on. A null device or
        // any other type leaves both switches unchanged.
        when {
            device is EncryptedPrefsUtil -> {
                deviceManager.setSpeakerphoneOn(false)
                deviceManager.setBluetoothScoOn(true)
            }
            device is LockTheme || device is ToggleAction -> {
                deviceManager.setSpeakerphoneOn(false)
                deviceManager.setBluetoothScoOn(false)
            }
            device is SpeakerOutput -> {
                deviceManager.setBluetoothScoOn(false)
                deviceManager.setSpeakerphoneOn(true)
            }
        }
    }

    override fun onDeactivate() {
        AudioLogger.debug("AudioSwitch", "onDeactivate")
        // Only a selected EncryptedPrefsUtil drops Bluetooth SCO; the speakerphone state is left
        // for the next onActivate.
        if (selectedDevice is EncryptedPrefsUtil) {
            deviceManager.setBluetoothScoOn(false)
        }
    }
}
