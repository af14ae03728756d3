// Stand-in for a library internal under its R8 name o1.a_2 (not found in the tree): a holder whose part c answers a
// numbered request R(code) (a5.CameraTaskDispatcher kind 11 asks 34).
package o1

class a_2(@JvmField val c: Requests) {
    fun interface Requests {
        fun R(code: Int): Any?
    }
}
