// Stands in for kotlinx.coroutines' internal ChannelAsFlow wrapper, under the name app.flow gives it: the flow it
// wraps, collected as it is.
package app.flow

import kotlinx.coroutines.flow.Flow

class FlowWrapper<T>(val flow: Flow<T>, val kind: Int) : Flow<T> by flow
