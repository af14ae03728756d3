/*
 * Supplies the default device preference order. AudioSwitchTask uses this list, through the
 * manager's lazy, whenever no preferred list has been set.
 */
package app.audio2

import app.audioswitch.BluetoothDevice
import app.audioswitch.EarpieceDevice
import app.audioswitch.SpeakerphoneDevice
import app.audioswitch.WiredHeadsetDevice

/*
A list of supported [AudioDevice]s.
*/
object SupportedDeviceTypes : Function0<List<Class<out AudioDevice>>> {

    override fun invoke(): List<Class<out AudioDevice>> {
        return listOf(
            BluetoothDevice::class.java,
            WiredHeadsetDevice::class.java,
            SpeakerphoneDevice::class.java,
            EarpieceDevice::class.java,
        )
    }
}
