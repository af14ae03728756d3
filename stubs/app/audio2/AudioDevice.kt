// Stand-in for Twilio AudioSwitch's com.twilio.audioswitch.AudioDevice (not served), under the name the
// tree's copy of LiveKit's audio handler (app.audio2) gives it: one audio output the call can route to.
package app.audio2

abstract class AudioDevice(val name: String) {
    override fun toString(): String = "${javaClass.simpleName}(name=$name)"
}
