// Stand-ins for the foundation objects LambdaDispatch closes over under their R8 names: s_2 and e0_2 (kinds 14, 15,
// only their types are used) and r0_2 (the last kind: invoke() gives the Float it reads, or null).
package h2

class s_2

class e0_2

class r0_2(private val read: () -> Float?) {
    fun invoke(): Any? = read()
}
