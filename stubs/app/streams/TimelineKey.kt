// Stand-in for LiveKit's data-stream id holder (a stream's header as the close callback reads it).
package app.streams

class TimelineKey(private val id: String) {
    fun streamId(): String = id
}
