// Stand-in for datatransport's PersistedEvent (not served) under the name events gives it: a stored event's row id,
// transport and time.
package events

class PersistedEvent(@JvmField val id: Long, @JvmField val transportName: String, @JvmField val timestampMs: Long)
