package app.callbacks

/**
 * What a retried or looked-up step hands back, by kind: 3 (a Play purchase check run again, ChatRun kind 9) runs
 * [onDone] once the check ended, whatever it found; 4 (a link opened, ChatViewModel.openLink) runs [onDone] only
 * when the link named nothing (a null answer).
 */
class RetryHandler(private val onDone: () -> Unit, private val kind: Int) : (Any?) -> Unit {
    override fun invoke(result: Any?) {
        when (kind) {
            3 -> onDone()
            4 -> if (result == null) onDone()
            else -> throw IllegalArgumentException("RetryHandler kind $kind")
        }
    }
}
