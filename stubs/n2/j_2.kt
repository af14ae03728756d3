// Stand-ins for Compose foundation blocks under R8 names: j_2 runs in a node scope (LambdaDispatch kind 20), s_2
// takes a pointer event (kind 26).
package n2

class j_2(private val block: (f4.l0_2) -> Unit) {
    fun invoke(scope: f4.l0_2) = block(scope)
}

class s_2(private val block: (v4.g_2) -> Unit) {
    fun a(event: v4.g_2) = block(event)
}
