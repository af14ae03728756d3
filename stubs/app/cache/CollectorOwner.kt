// Stand-in for the thread-local flow tracking of LiveKit's flow delegates (io.livekit.android.util.FlowObservable;
// not served), under the name the tree gives it: while a thread tracks, the last delegate it read is kept, so
// that the caller can find the flow behind a property it just read.
package app.cache

object CollectorOwner {
    @JvmField
    val isTracking = ThreadLocal<Boolean?>()

    @JvmField
    val lastAccessed = ThreadLocal<StateFlowWrapper?>()
}
