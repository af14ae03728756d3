// Stand-ins for LiveKit's incoming data-stream manager (not served): the open streams by id, each with the channel
// its chunks go to and when it was opened (elapsedRealtime).
package app.flow

import kotlinx.coroutines.channels.Channel

class FlowStreams {
    val openStreams: MutableMap<Any?, StreamDescriptor> = LinkedHashMap()
}

class StreamDescriptor(val channel: Channel<Any?>, val openedAt: Long)
