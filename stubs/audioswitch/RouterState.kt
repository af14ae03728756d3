// Stand-in for Twilio AudioSwitch's AbstractAudioSwitch.State (not served) as the audio router's stop reads it.
package audioswitch

enum class RouterState {
    STARTED,
    ACTIVATED,
    STOPPED,
}
