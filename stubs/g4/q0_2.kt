// Stand-in for an R8-merged Compose ui lambda class (LambdaDispatch kinds 10, 14, 15 build one): [captured] is the
// value it closes over and [kind] picks its body; it gives back what it captured.
package g4

class q0_2(@JvmField val captured: Any?, @JvmField val kind: Int) : () -> Any? {
    override fun invoke(): Any? = captured
}
