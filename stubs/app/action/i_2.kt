// Stand-in for a back handler's pair under its R8 name (activity-compose's BackHandler internals, not public): the
// back-pressed callback and the navigation-event handler, each with its enabled flag.
package app.action

class i_2(@JvmField val a: Callback, @JvmField val b: Handler) {

    /** The back-pressed callback: its enabled flag (e) and the cancellables registered for it (a). */
    class Callback {
        @JvmField val a: MutableList<Any?> = mutableListOf()
        var isEnabled = false
            private set

        fun e(enabled: Boolean) {
            isEnabled = enabled
        }
    }

    /** The navigation-event handler: its enabled flag (f). */
    class Handler {
        var isEnabled = false
            private set

        fun f(enabled: Boolean) {
            isEnabled = enabled
        }
    }
}
