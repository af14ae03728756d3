package ui.chat

/**
 * The R8-merged callbacks that capture nothing, by kind. Kind 21 is the one a saved password hands its answer to:
 * the view model already shows the outcome and keeps the user, so nothing is left to do with it.
 */
class ResultCallback(private val kind: Int) : (Any?) -> Unit {
    override fun invoke(result: Any?) = Unit
}
