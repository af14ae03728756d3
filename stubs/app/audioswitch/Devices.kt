// Stand-ins for the kinds of Twilio AudioSwitch's AudioDevice (BluetoothHeadset, WiredHeadset, Speakerphone,
// Earpiece; not served), under the names the tree gives them.
package app.audioswitch

import app.audio2.AudioDevice

class BluetoothDevice(name: String = "Bluetooth") : AudioDevice(name)

class WiredHeadsetDevice(name: String = "Wired Headset") : AudioDevice(name)

class SpeakerphoneDevice(name: String = "Speakerphone") : AudioDevice(name)

class EarpieceDevice(name: String = "Earpiece") : AudioDevice(name)
