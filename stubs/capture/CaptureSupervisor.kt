// Stand-in for a camera-pipe internal (not served) under the name capture gives it: the jobs a supervisor scope
// runs side by side, one failing without cancelling the others (app.coroutines.SuspendTask kind 5).
package capture

import kotlinx.coroutines.CoroutineScope

class CaptureSupervisor(val jobs: List<suspend CoroutineScope.() -> Unit>)
