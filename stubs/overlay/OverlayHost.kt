// Stand-in for a Compose overlay host's animations (a library internal) under the name overlay gives it: the
// animations run side by side in one scope (SuspendTask kind 14).
package overlay

import kotlinx.coroutines.CoroutineScope

class OverlayHost(val animations: List<suspend CoroutineScope.() -> Unit>)
