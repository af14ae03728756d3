// Stand-in for a library internal (unknown) under the name pool gives it: a queue of clean-ups that drain runs;
// once disposed, drain empties it.
package pool

import java.util.concurrent.ConcurrentLinkedQueue

class Cleaner {
    @Volatile
    var disposed = false
    val pending = ConcurrentLinkedQueue<Runnable>()

    fun drain() {
        while (true) (pending.poll() ?: return).run()
    }
}
