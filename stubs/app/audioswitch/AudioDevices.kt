// Stand-in for Twilio AudioSwitch's AudioDevice kinds (com.twilio.audioswitch.AudioDevice.BluetoothHeadset,
// WiredHeadset, Speakerphone, Earpiece; not served), under the names the tree gives them.
package app.audioswitch

import app.audio2.AudioDevice

class BluetoothDevice(name: String = "Bluetooth") : AudioDevice(name)

class WiredHeadsetDevice(name: String = "Wired Headset") : AudioDevice(name)

class SpeakerphoneDevice(name: String = "Speakerphone") : AudioDevice(name)

class EarpieceDevice(name: String = "Earpiece") : AudioDevice(name)

/** What a device-change listener is told besides the device list: the device now selected. */
typealias SwitchEvent = AudioDevice
