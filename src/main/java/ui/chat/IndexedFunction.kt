package ui.chat

/** Kind 23: the default success callback of an SDP step (no-op). Kind 26: an SDP section, passed on as is. */
class IndexedFunction(val kind: Int) : (Any?) -> CharSequence {
    override fun invoke(value: Any?): CharSequence = if (kind == 26) value as CharSequence else ""
}
