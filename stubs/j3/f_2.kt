// Stand-in for a traversable Compose ui node under its R8 name (LambdaDispatch kind 19): a_3 = the Modifier.Node
// state (p = attached), r = the child node it tracks, q = the value kept for it.
package j3

class f_2 {
    class NodeState {
        @JvmField var p: Boolean = true
    }

    @JvmField val a_3 = NodeState()
    @JvmField var r: f_2? = null
    @JvmField var q: Any? = null
}
