// Stand-in for a camera-pipe internal under its R8 name (app.chat3.s2_2): the jobs a chain still runs (w), guarded by
// its lock (k).
package app.chat3

import kotlinx.coroutines.Job

class s2_2 {
    @JvmField val k = Any()
    @JvmField val w: MutableList<Job> = mutableListOf()
}
