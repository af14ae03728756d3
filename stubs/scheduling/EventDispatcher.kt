// Stand-in for Firebase datatransport's DefaultScheduler (not served) under the name scheduling gives it: its
// backends by name, and the event store that guards scheduling.
package scheduling

import java.util.logging.Logger

class EventDispatcher(@JvmField val guard: Any?) {
    @JvmField val backendRegistry = HashMap<String, Any?>()

    companion object {
        @JvmField
        val logger: Logger = Logger.getLogger("TransportRuntime.DefaultScheduler")
    }
}
