package ce

/** The default failure callback of an SDP step: nothing to do. */
class DefaultAction(val kind: Int) : () -> Unit {
    override fun invoke() = Unit
}
