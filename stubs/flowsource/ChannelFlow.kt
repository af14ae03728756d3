// Stands in for kotlinx.coroutines' internal ChannelFlow (not public), under the name the copy in app.flow gives it:
// a flow over a channel's elements.
package flowsource

import kotlinx.coroutines.channels.Channel
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.FlowCollector
import kotlinx.coroutines.flow.receiveAsFlow

abstract class ChannelFlow<T>(val channel: Channel<T>) : Flow<T> {
    open fun asFlow(): Flow<T> = channel.receiveAsFlow()

    override suspend fun collect(collector: FlowCollector<T>) = asFlow().collect(collector)
}
