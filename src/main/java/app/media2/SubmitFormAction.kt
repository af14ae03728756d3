/*
 * A no-argument handler that reads three form states and calls a ViewModel method, then onDone.
 * Variant 0 calls createGroup and every other variant calls createChannel. The casts fix what each
 * state must hold: for variant 0 a String, a Set and a Boolean; for the other variants three
 * Strings. Text values are trimmed before use.
 */
package app.media2

import androidx.compose.runtime.MutableState

class SubmitFormAction(
    val owner: ChatViewModel,
    val onDone: () -> Unit,
    val titleState: MutableState<*>,
    val secondState: MutableState<*>,
    val thirdState: MutableState<*>,
    val variant: Int
) : () -> Unit {
    override fun invoke() {
        when (variant) {
            0 -> {
                val title = (titleState.value as String).trim()
                // The selected members are copied into a list in the set's iteration order.
                val memberIds = (secondState.value as Set<*>).toList()
                val flag = thirdState.value as Boolean
                owner.createGroup(title, memberIds, flag)
                onDone()
            }
            else -> {
                val title = (titleState.value as String).trim()
                val description = (secondState.value as String).trim()
                val handle = (thirdState.value as String).trim()
                owner.createChannel(title, description, handle)
                onDone()
            }
        }
    }
}
