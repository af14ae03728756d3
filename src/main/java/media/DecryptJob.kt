package media

import androidx.compose.runtime.MutableState

/**
 * A click job over a pair of states; kind picks what it does. 1 (ActionDispatcher2's confirm button) empties
 * both fields once their values are confirmed, so the form starts blank again.
 */
class DecryptJob(
    private val first: MutableState<Any?>,
    private val second: MutableState<Any?>,
    private val kind: Int,
) : () -> Unit {
    override fun invoke() {
        when (kind) {
            1 -> {
                first.value = ""
                second.value = ""
            }
            else -> throw IllegalArgumentException("DecryptJob kind $kind")
        }
    }
}
