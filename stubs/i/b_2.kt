// Stand-in for activity-compose's back-handler registration target under its R8 name (internal): the dispatcher to add
// the handler to directly (a), or else the owner (b) whose dispatcher (b().c) takes the handler's cancellable.
package i

import h7.c_2

class b_2(@JvmField val a: c_2?, @JvmField val b: Owner?) {

    /** The owner of a back dispatcher. */
    fun interface Owner {
        fun b(): Dispatchers
    }

    /** The owner's dispatchers: the back dispatcher (c). */
    class Dispatchers(@JvmField val c: c_2)
}
