// Stand-in for a library internal (unknown) under the name batch gives it: batched work that drain runs; once
// closed, drain empties it.
package batch

import java.util.concurrent.ConcurrentLinkedQueue

class BatchFlusher {
    @Volatile
    var closed = false
    val pending = ConcurrentLinkedQueue<Runnable>()

    fun drain() {
        while (true) (pending.poll() ?: return).run()
    }
}
