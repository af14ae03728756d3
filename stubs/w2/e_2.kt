// Stand-in for the receiver of a g3.p_2 event in LambdaDispatch kind 5 (a Compose ui handler under its R8 name):
// b(event) handles it; the events handled are kept, newest last.
package w2

class e_2 {
    val handled = ArrayList<g3.p_2>()

    fun b(event: g3.p_2) {
        handled.add(event)
    }
}
