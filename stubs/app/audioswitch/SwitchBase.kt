// Stand-in for Twilio AudioSwitch's AbstractAudioSwitch and its two kinds, AudioSwitch (API 31 on) and
// LegacyAudioSwitch (not served; pb.AudioDeviceSwitch is the tree's own copy of the legacy one, on this base), under
// the names the tree gives them: lists the outputs that are there, picks
// the one asked for or else the first kind of the preferred list that is there, routes the call audio to it
// while activated, and tells the listener when the list or the choice changes.
package app.audioswitch

import android.content.Context
import android.media.AudioManager
import app.audio2.AudioDevice
import app.call.SignalingLogger
import app.receiver.DeviceReceiver

internal abstract class SwitchBase(
    val context: Context,
    val focusChangeListener: AudioManager.OnAudioFocusChangeListener,
    val receiver: DeviceReceiver,
    val logger: SignalingLogger,
    preferredDeviceList: List<*>,
    val helper: SwitchHelper,
) {
    /** Kotlin's defaults constructor form (pb.AudioDeviceSwitch passes it): every argument is given, [mask] is unused. */
    constructor(
        context: Context,
        focusChangeListener: AudioManager.OnAudioFocusChangeListener,
        receiver: DeviceReceiver,
        logger: SignalingLogger,
        preferredDeviceList: List<*>,
        helper: SwitchHelper,
        @Suppress("UNUSED_PARAMETER") mask: Int,
    ) : this(context, focusChangeListener, receiver, logger, preferredDeviceList, helper)

    /** AudioSwitch's name for the helper that sets the speaker, SCO and focus. */
    val deviceManager: SwitchHelper get() = helper

    var focusEnabled = true
    // Told only of a chosen device: the tree's dispatcher takes no empty choice.
    var listener: Function2<List<AudioDevice>, AudioDevice, Unit>? = null
    var state = SwitchState.UNINITIALIZED
    val starter = SwitchStarter
    val availableDevices = mutableListOf<AudioDevice>()
    var selectedDevice: AudioDevice? = null
        private set
    internal var userSelectedDevice: AudioDevice? = null
    @Suppress("UNCHECKED_CAST")
    private var preferred: List<Class<out AudioDevice>> = preferredDeviceList as List<Class<out AudioDevice>>

    fun setPreferredDeviceList(list: List<Class<out AudioDevice>>) {
        preferred = list
        if (state != SwitchState.UNINITIALIZED && state != SwitchState.STOPPED) {
            updateSelectedDevice(false, userSelectedDevice)
        }
    }

    fun activate() {
        when (state) {
            SwitchState.STARTED -> {
                helper.cacheAudioState()
                helper.setAudioFocus(focusEnabled)
                state = SwitchState.ACTIVATED
                onActivate(selectedDevice)
            }
            SwitchState.ACTIVATED -> onActivate(selectedDevice)
            else -> throw IllegalStateException("activate() needs a started switch, state is $state")
        }
    }

    fun deactivate() {
        if (state == SwitchState.ACTIVATED) {
            onDeactivate()
            helper.restoreAudioState(focusEnabled)
            state = SwitchState.STARTED
        }
    }

    fun stop() {
        deactivate()
        receiver.stop()
        state = SwitchState.STOPPED
    }

    fun updateSelectedDevice(listChanged: Boolean, device: AudioDevice?) {
        userSelectedDevice = device
        val devices = buildList {
            if (receiver.bluetoothHeadsetConnected()) add(BluetoothDevice())
            // A plugged headset takes the earpiece's place, as in AudioSwitch.
            if (receiver.wiredHeadsetConnected()) add(WiredHeadsetDevice()) else if (helper.hasEarpiece()) add(EarpieceDevice())
            add(SpeakerphoneDevice())
        }
        val changed = listChanged || devices != availableDevices
        availableDevices.clear()
        availableDevices.addAll(devices)
        val pick = device?.takeIf { it in devices }
            ?: preferred.firstNotNullOfOrNull { kind -> devices.firstOrNull { kind.isInstance(it) } }
        val selectionChanged = pick != selectedDevice
        selectedDevice = pick
        if (state == SwitchState.ACTIVATED && pick != null) onActivate(pick)
        if (changed || selectionChanged) pick?.let { listener?.invoke(availableDevices.toList(), it) }
    }

    /** An output went away: it leaves the list and the choice is made again. */
    open fun onDeviceDisconnected(audioDevice: AudioDevice) {
        availableDevices.remove(audioDevice)
        updateDevices(this, true)
    }

    /** Routes the call audio to [device] (null: nothing to route). */
    open fun onActivate(device: AudioDevice?) {
        logger.logDebug("AudioSwitch", "route to $device")
        // The other output goes off first, so speaker and SCO are never on together.
        when (device) {
            null -> {}
            is BluetoothDevice -> {
                helper.setSpeakerphoneOn(false)
                helper.setBluetoothScoOn(true)
            }
            is SpeakerphoneDevice -> {
                helper.setBluetoothScoOn(false)
                helper.setSpeakerphoneOn(true)
            }
            else -> {
                helper.setSpeakerphoneOn(false)
                helper.setBluetoothScoOn(false)
            }
        }
    }

    /** Undoes what activation turned on for the chosen output: only Bluetooth turned SCO on. */
    open fun onDeactivate() {
        if (selectedDevice is BluetoothDevice) helper.setBluetoothScoOn(false)
    }

    companion object {
        /** The list changed ([listChanged]) or may have: the outputs are read again and the choice made again. */
        fun updateDevices(switch: SwitchBase, listChanged: Boolean) {
            switch.updateSelectedDevice(listChanged, switch.userSelectedDevice)
        }
    }
}

// AbstractAudioSwitch.start(): watch the outputs and make the first choice.
internal object SwitchStarter {
    fun startSwitch(switch: SwitchBase) {
        switch.receiver.start { switch.updateSelectedDevice(true, switch.userSelectedDevice) }
        switch.updateSelectedDevice(false, null)
    }
}

internal class AudioDeviceSwitchV31(
    context: Context,
    focusChangeListener: AudioManager.OnAudioFocusChangeListener,
    receiver: DeviceReceiver,
    logger: SignalingLogger,
    preferredDeviceList: List<Class<out AudioDevice>>,
    helper: SwitchHelper,
) : SwitchBase(context, focusChangeListener, receiver, logger, preferredDeviceList, helper)

internal class GlobalSwitch(
    context: Context,
    focusChangeListener: AudioManager.OnAudioFocusChangeListener,
    receiver: DeviceReceiver,
    logger: SignalingLogger,
    preferredDeviceList: List<Class<out AudioDevice>>,
    helper: SwitchHelper,
) : SwitchBase(context, focusChangeListener, receiver, logger, preferredDeviceList, helper)
