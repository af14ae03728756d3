// Stand-in for a library internal under its R8 name (t.h_2, found nowhere): it holds the sink (b) its events (t.g_2)
// are handed to.
package t

class h_2(@JvmField val b: Sink) {
    fun interface Sink {
        fun b(event: g_2)
    }
}
