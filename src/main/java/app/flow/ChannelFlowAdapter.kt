/*
 * Adapts a Channel to the ChannelFlow base through receiveAsFlow, wrapped once at construction;
 * every asFlow call returns that same flow, and receiveAsFlow gives each element to only one
 * collector.
 */
package app.flow

import flowcontext.FlowContext
import flowsource.ChannelFlow
import kotlinx.coroutines.channels.Channel
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.receiveAsFlow

class ChannelFlowAdapter<T>(
    @JvmField val context: FlowContext?,
    delegate: Channel<T>,
) : ChannelFlow<T>(delegate) {

    @JvmField
    val flow = FlowWrapper(delegate.receiveAsFlow(), 0)

    override fun asFlow(): Flow<T> = flow
}
