package app.threading

import java.util.concurrent.ThreadFactory

/**
 * A thread factory that gives every thread the same [name] and daemon flag.
 */
internal class NamedThreadFactory(
    private val name: String,
    private val daemon: Boolean
) : ThreadFactory {
    /**
     * All threads share one name, so the name does not tell them apart.
     */
    override fun newThread(r: Runnable): Thread = Thread(r, name).apply { isDaemon = daemon }
}
