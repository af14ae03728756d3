/*
 * Builds the manager's lazy listeners: id 0 gives a DeviceChangeDispatcher, and any other id gives
 * a FocusChangeDispatcher.
 */
package app.audio2

// The factory for creating listener instances.
internal class ListenerFactory(
    private val manager: AudioSwitchManager,
    val id : Int,

    ) : Function0<Any> {

    override fun invoke(): Any {
        return when (id) {
            0 -> { DeviceChangeDispatcher(manager) }
            else -> { FocusChangeDispatcher(manager) }
        }
    }
}
