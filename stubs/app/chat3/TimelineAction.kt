// Stands in for camera-pipe's low-light-boost control state (not served), under the name app.chat3 gives it: the
// camera it serves, whether low-light boost is on, and the boost state each session last reported.
package app.chat3

open class TimelineAction(var device: Any?, var lowLightEnabled: Boolean, var sessionId: Int) {
    val lowLightStates = HashMap<Int, Int>()

    fun setLowLightState(sessionId: Int, state: Int) {
        lowLightStates[sessionId] = state
    }
}
