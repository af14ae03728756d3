// Stand-ins for a closeable resource owner under R8 names (LambdaDispatch kind 18): y_2 holds the resource, made
// lazily (k), and the events it reports (h, whose l(event) records one); i0_2 is the failure event, f0_2 the
// resource closed when the owner completes.
package i6

class f0_2 : java.io.Closeable {
    @JvmField @Volatile var closed: Boolean = false

    override fun close() {
        closed = true
    }
}

class i0_2(@JvmField val cause: Throwable)

class y_2(create: () -> f0_2) {
    class Events {
        val events = java.util.concurrent.CopyOnWriteArrayList<Any>()

        fun l(event: Any) {
            events.add(event)
        }
    }

    @JvmField val h = Events()
    @JvmField val k: Lazy<f0_2> = lazy(create)
}
