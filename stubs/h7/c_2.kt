// Stand-in for a back dispatcher under its R8 name (androidx.activity / navigation-event internals): a(dispatcher,
// handler) adds the handler, and the disposer takes it out again.
package h7

class c_2 {
    val handlers: MutableList<Any?> = mutableListOf()

    companion object {
        @JvmStatic
        fun a(dispatcher: c_2, handler: Any?) {
            dispatcher.handlers.add(handler)
        }
    }
}
