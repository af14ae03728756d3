// Stand-in for Compose runtime's SnapshotStateObserver internals under its R8 name, with the members its drain loop
// (a5.CameraTaskDispatcher kind 7) reads: g the scope maps' lock, c whether notifications are being sent, f the scope
// maps (f.a their array, f.c how many), b() = drainChanges: the pending change sets recorded into every scope map,
// true when any scope was invalidated.
package e3

class a0_2 {
    class ScopeMaps {
        @JvmField
        var a: Array<Any?> = arrayOfNulls(16)

        @JvmField
        var c = 0

        fun add(map: z_2) {
            if (c == a.size) a = a.copyOf(c * 2)
            a[c++] = map
        }
    }

    @JvmField
    val g = Any()

    @JvmField
    var c = false

    @JvmField
    val f = ScopeMaps()

    private val pendingChanges = ArrayDeque<Set<Any>>()

    /** The scope map of onChanged, made on first use (ensureMap). */
    fun scopeMap(onChanged: (Any?) -> Unit): z_2 = synchronized(g) {
        (0 until f.c).map { f.a[it] as z_2 }.firstOrNull { it.a === onChanged } ?: z_2(onChanged).also(f::add)
    }

    /** States an applied snapshot changed, kept until the next drain. */
    fun changed(states: Set<Any>) {
        synchronized(pendingChanges) { pendingChanges.addLast(states) }
    }

    fun b(): Boolean {
        var invalidated = false
        while (true) {
            val changes = synchronized(pendingChanges) { pendingChanges.removeFirstOrNull() } ?: return invalidated
            synchronized(g) {
                for (index in 0 until f.c) {
                    if ((f.a[index] as z_2).recordInvalidation(changes)) invalidated = true
                }
            }
        }
    }
}
