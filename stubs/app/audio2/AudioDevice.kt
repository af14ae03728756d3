// Stand-in for Twilio AudioSwitch's com.twilio.audioswitch.AudioDevice (not served), under the name the tree
// gives it: an audio output a call can be routed to. The kinds are in app.audioswitch.
package app.audio2

abstract class AudioDevice(val name: String) {
    override fun equals(other: Any?): Boolean = other is AudioDevice && other.javaClass == javaClass && other.name == name

    override fun hashCode(): Int = 31 * javaClass.hashCode() + name.hashCode()

    override fun toString(): String = "${javaClass.simpleName}(name=$name)"
}
