// Stand-in for LiveKit's CloseableManager (io.livekit.android.memory, not served) under the name closeables gives
// it: closes everything registered with it, once.
package closeables

import java.io.Closeable

class CloseableManager : Closeable {
    private val resources = ArrayList<Closeable>()
    private var closed = false

    fun register(resource: Closeable) {
        val closeNow = synchronized(resources) {
            if (!closed) resources.add(resource)
            closed
        }
        if (closeNow) resource.close()
    }

    override fun close() {
        val toClose = synchronized(resources) {
            closed = true
            ArrayList(resources).also { resources.clear() }
        }
        for (resource in toClose) resource.close()
    }
}
