// Stands in for the CoroutineContext that kotlinx.coroutines' internal ChannelFlow carries, under the name the
// copy in app.flow gives it.
package flowcontext

import kotlin.coroutines.CoroutineContext
import kotlin.coroutines.EmptyCoroutineContext

class FlowContext(val context: CoroutineContext = EmptyCoroutineContext)
