// Stand-in for the R8 suspend lambdas the text field's pointer input launches side by side (foundation's
// TextFieldDecoratorModifierNode): kind 1 detects taps, kind 2 drags, each handed to the selection state.
package l2

import androidx.compose.foundation.gestures.detectDragGestures
import androidx.compose.foundation.gestures.detectTapGestures
import kotlin.coroutines.Continuation
import kotlinx.coroutines.CoroutineScope

class j0_2(
    private val scope: z3.v_2,
    private val state: l1_2,
    @Suppress("UNUSED_PARAMETER") completion: Continuation<*>?,
    private val kind: Int,
) : suspend (CoroutineScope) -> Unit {
    override suspend fun invoke(coroutineScope: CoroutineScope) {
        when (kind) {
            1 -> scope.detectTapGestures(onTap = state.onTap)
            else -> scope.detectDragGestures { change, drag ->
                change.consume()
                state.onDrag(drag)
            }
        }
    }
}
