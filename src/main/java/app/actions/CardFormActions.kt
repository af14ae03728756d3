package app.actions

import androidx.compose.ui.text.input.TextFieldValue
import app.media2.CameraCapabilities
import app.media2.CardSide
import app.model.LookupResult

/**
 * Each instance runs one fixed action, chosen by kind, on its three states. The types a kind reads
 * decide what values its states must hold.
 */
class CardFormActions(
    val visibleState: androidx.compose.runtime.MutableState<Any?>,
    val resultState: androidx.compose.runtime.MutableState<Any?>,
    val sideState: androidx.compose.runtime.MutableState<Any?>,
    val kind: Int
) : () -> Unit {
    override fun invoke() {
        when (kind) {
            0 -> {
                // Kind 0 sets visible and side to "" but sets result to null, not "".
                visibleState.value = ""
                resultState.value = null
                sideState.value = ""
            }
            1 -> {
                val shown = true
                visibleState.value = shown
                resultState.value = ""
                sideState.value = false
            }
            2 -> {
                // sideState becomes true only when R0 is false for the value read from
                // visibleState and resultState holds no LookupResult; otherwise no state changes.
                // visibleState must hold a TextFieldValue here or the cast throws.
                if (!ud.j_2.R0((visibleState.value as TextFieldValue).annotatedString.text) && (resultState.value as LookupResult?) == null) {
                    val submit = true
                    sideState.value = submit
                }
                return Unit
            }
            3 -> {
                val shown = false
                visibleState.value = shown
                resultState.value = false
                sideState.value = null
            }
            4 -> {
                visibleState.value = null
                // With no capabilities the side is left as it is; visibleState is cleared either
                // way.
                val capabilities = resultState.value as CameraCapabilities?
                if (capabilities != null) {
                    val side = sideState
                    // sideState must hold a CardSide here. It is written back even when no switch
                    // happens.
                    var current = side.value as CardSide
                    val back = CardSide.BACK
                    // Switch to the other side only if a camera is available for it
                    if (current == back && capabilities.hasFrontCamera) {
                        current = CardSide.FRONT
                    } else if (current == CardSide.FRONT && capabilities.hasBackCamera) {
                        current = back
                    }
                    side.value = current
                }
                return Unit
            }
            else -> {
                // Any kind above 4 sets all three states to "".
                visibleState.value = ""
                resultState.value = ""
                sideState.value = ""
            }
        }
        return Unit
    }
}
