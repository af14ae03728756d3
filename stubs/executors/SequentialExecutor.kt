// Stand-in for CameraX's SequentialExecutor and the surface processor's output map (not served) under the names
// executors gives them: tasks run one after another on a delegate; applyEntry keeps an output under its key.
package executors

import java.util.ArrayDeque
import java.util.concurrent.Executor

class SequentialExecutor(private val delegate: Executor) : Executor {
    private val queue = ArrayDeque<Runnable>()
    private var running = false

    override fun execute(command: Runnable) {
        synchronized(queue) {
            queue.add(command)
            if (running) return
            running = true
        }
        delegate.execute(::drain)
    }

    private fun drain() {
        while (true) {
            val next = synchronized(queue) {
                queue.poll() ?: run { running = false; null }
            } ?: return
            next.run()
        }
    }
}

/** The outputs of a surface processor by key. */
class AppDataStore {
    @JvmField val outputs = LinkedHashMap<Any?, Any?>()

    fun applyEntry(entry: sink.SinkEntry?, key: Map.Entry<*, *>?) {
        synchronized(outputs) { outputs[key?.key] = entry }
    }
}
