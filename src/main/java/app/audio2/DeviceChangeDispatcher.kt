/*
 * Fans one device-list change out to every listener in the manager's set, holding the set's lock
 * while iterating, as a synchronizedSet requires.
 */
package app.audio2

import app.audioswitch.SwitchEvent

/**
 * Dispatch updates to all registered [deviceChangeListeners].
 */
internal class DeviceChangeDispatcher(
    private val manager: AudioSwitchManager,
) : Function2<List<AudioDevice>, SwitchEvent, Unit> {

    override fun invoke(
        audioDevices: List<AudioDevice>,
        switchEvent: SwitchEvent,
    ) {
        manager.run {
            synchronized(deviceChangeListeners) {
                deviceChangeListeners.forEach { it.invoke(audioDevices, switchEvent) }
            }
        }
    }
}
