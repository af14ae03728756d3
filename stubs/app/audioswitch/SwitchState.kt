// Stand-in for Twilio AudioSwitch's AbstractAudioSwitch.State (not served), under the name the tree gives it.
package app.audioswitch

enum class SwitchState {
    UNINITIALIZED,
    STARTED,
    ACTIVATED,
    STOPPED,
}
