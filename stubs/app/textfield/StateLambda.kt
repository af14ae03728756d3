// Stand-in for an R8-merged Function0 of Compose foundation's text code; kind 2 is TextLinkScope's
// shouldMeasureLinks.
package app.textfield

class StateLambda(val owner: Any?, val kind: Int) : () -> Any? {
    override fun invoke(): Any? = when (kind) {
        2 -> (owner as LinkHighlightState).shouldMeasureLinks()
        else -> Unit
    }
}
