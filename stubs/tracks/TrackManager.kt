// Stand-in for LiveKit's track jobs (not served) under the name tracks gives it: each track's work, restarted in its
// parent's scope once the child's scope has been cancelled (SuspendTask kind 11).
package tracks

import kotlinx.coroutines.CoroutineScope

class TrackManager(val tracks: Map<Any?, Entry>) {
    class Entry(val child: Child, val parent: Parent, val work: suspend CoroutineScope.() -> Unit)

    class Child(val workScope: CoroutineScope)

    class Parent(val coroutineScope: CoroutineScope)
}
