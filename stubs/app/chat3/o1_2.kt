// Stand-in for a camera-pipe internal under its R8 name (app.chat3.o1_2): the waiters of a pending step (f), guarded by
// its lock (d).
package app.chat3

import kotlinx.coroutines.CompletableDeferred

class o1_2 {
    @JvmField val d = Any()
    @JvmField val f: MutableList<CompletableDeferred<Unit>> = mutableListOf()
}
