// Stand-in for a Compose foundation block under its R8 name that takes a pointer event (LambdaDispatch kind 26).
package n2

class s_2(private val block: (v4.g_2) -> Unit) {
    fun a(event: v4.g_2) = block(event)
}
