// The tree's other name for Twilio AudioSwitch's AudioDevice where it is the chosen device a listener is told of.
package app.audioswitch

typealias SwitchEvent = app.audio2.AudioDevice
