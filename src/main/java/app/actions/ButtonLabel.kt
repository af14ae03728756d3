package app.actions

import androidx.compose.material3.Text
import androidx.compose.runtime.Composer

/**
 * A call button's label in the compiled (scope, composer, changed) form a button's content is called with; kind 0 is
 * the ringing call's answer button (CallScreenContent state 0), which says whether the camera comes on.
 */
class ButtonLabel(private val kind: Int, private val isVideoCall: Boolean) : (Any?, Any?, Any?) -> Any? {
    override fun invoke(scope: Any?, composer: Any?, changed: Any?): Any? {
        u2.q_2.call(composer as Composer, 0) { Text(if (isVideoCall) "Görüntülü yanıtla" else "Yanıtla") }
        return Unit
    }
}
