// Stand-in for a library internal under its R8 name i0.a_2 (not found in the tree): it reports one of five enum
// values (a), which a5.CameraTaskDispatcher kind 9 turns into its ordinal.
package i0

class a_2(private val value: Enum<*>) {
    fun a(): Enum<*> = value
}
