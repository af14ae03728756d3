// Stand-in for Firebase datatransport's event types (not served) under the names events gives them: an event with
// the backend it goes to, and the handler told when it is scheduled.
package events

/** EventInternal with its TransportContext's backend name. */
class EventInfo(@JvmField val backendName: String, @JvmField val payload: Any? = null)

/** TransportScheduleCallback: told whether scheduling worked. */
fun interface EventHandler {
    fun onSchedule(error: Exception?)
}

/** The emoji font initializer's owner: its context. */
class EmojiInit(@JvmField val context: android.content.Context)
