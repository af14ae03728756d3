// Stand-in for Twilio AudioSwitch's AbstractAudioSwitch (not served), under the name the tree gives it:
// picks the device to route to from the available ones, the user's choice first, else the first of the
// preferred kinds that is present.
package app.audioswitch

import android.util.Log
import app.audio2.AudioDevice

open class SwitchBase(private val available: () -> List<AudioDevice>) {
    val logger = SwitchLogger()
    var preferredDeviceList: List<Class<out AudioDevice>> = emptyList()
        private set
    var selectedDevice: AudioDevice? = null
        private set
    private var userSelected: AudioDevice? = null

    fun setPreferredDeviceList(list: List<Class<out AudioDevice>>) {
        preferredDeviceList = list
        refreshDevices(false, userSelected)
    }

    /** Re-reads the devices; [selected] is the user's choice (null: choose by preference). */
    fun refreshDevices(bluetoothChanged: Boolean, selected: AudioDevice?) {
        val devices = available()
        userSelected = selected?.takeIf { it in devices }
        selectedDevice = userSelected
            ?: preferredDeviceList.firstNotNullOfOrNull { kind -> devices.firstOrNull { kind.isInstance(it) } }
            ?: devices.firstOrNull()
    }
}

class SwitchLogger {
    fun debug(tag: String, message: String) {
        Log.d(tag, message)
    }
}
