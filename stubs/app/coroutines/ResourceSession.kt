// Stand-in for the resource session that CameraController.startSession runs (an R8 library merged into that class,
// whose other classes exist nowhere in the tree): the repository that loads and caches resources by name, the task
// that loads one on the repository's io dispatcher, and the session task that starts a session from its params.
package app.coroutines

import common.LoadedResource
import kotlinx.coroutines.CoroutineDispatcher
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import session.SessionReporter
import session.SessionStore

/** The dispatchers a repository loads on. */
class SessionDispatchers(@JvmField val io: CoroutineDispatcher = Dispatchers.IO)

/** Loaded resources by name; the cache map is also the lock for lookups. */
class SessionRepository(@JvmField val dispatchers: SessionDispatchers = SessionDispatchers()) {
    @JvmField val cache = HashMap<Any?, Any?>()
}

/** Told when a session starts. */
fun interface SessionListener {
    fun onSessionStarted(params: SessionParams)
}

/** Counts the sessions started. */
class SessionTracker {
    @Volatile
    var started = 0
        private set

    fun onStarted() {
        synchronized(this) { started++ }
    }
}

/** Watches running sessions: the names of those started. */
class SessionMonitor {
    @JvmField val running: MutableSet<String> = java.util.Collections.synchronizedSet(LinkedHashSet())
}

/** Options a session starts with. */
class SessionOptions

/** What one session starts with. */
class SessionParams(
    @JvmField val name: String,
    @JvmField val resource: LoadedResource,
    @JvmField val index: Int,
    @JvmField val durationMillis: Long,
    @JvmField val store: SessionStore,
    @JvmField val tracker: SessionTracker,
    @JvmField val listener: SessionListener,
    @JvmField val monitor: SessionMonitor,
    @JvmField val reporter: SessionReporter,
    @JvmField val options: SessionOptions,
    @JvmField val first: Any?,
    @JvmField val second: Any?
)

/** Loads the named resource (kind 3) and caches it in the repository. */
class LoadResourceTask(
    private val repository: SessionRepository,
    private val name: String,
    private val completion: Any?,
    @JvmField val kind: Int
) : suspend (CoroutineScope) -> Any? {
    override suspend fun invoke(scope: CoroutineScope): Any? {
        val resource = LoadedResource(name)
        synchronized(repository.cache) { repository.cache[name] = resource }
        return resource
    }
}

/** Starts the session: records it with the store, tracker and monitor, tells the listener, returns its params. */
class SessionTask(
    private val provider: Any?,
    private val name: String,
    private val params: SessionParams,
    private val completion: Any?
) : suspend (CoroutineScope) -> Any? {
    override suspend fun invoke(scope: CoroutineScope): Any? {
        params.store.put(name, params)
        params.tracker.onStarted()
        params.monitor.running.add(name)
        params.reporter.report(name, "started")
        params.listener.onSessionStarted(params)
        return params
    }
}
