// Stand-in for Compose runtime's RememberEventDispatcher (internal, no public form) under its R8 name, with the members
// the slot-table removal calls (app.actions.ComposeLambda kind 2): the nodes being released (f) and the recompose
// scopes let go (d).
package c0

class f_2 {
    /** The node callbacks released while groups are removed. */
    @JvmField val f: Any? = w2.e_2()

    /** The recompose scopes released while groups are removed, in order. */
    val releasedScopes: MutableList<u2.w1_2> = mutableListOf()

    fun d(scope: u2.w1_2) {
        releasedScopes.add(scope)
    }
}
