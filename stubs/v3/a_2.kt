// Stands in for the R8 name of androidx.compose.ui.hapticfeedback.HapticFeedback's performHapticFeedback
// for Java callers, which can't name its mangled form: a(feedback, type) performs the feedback of that type.
package v3

import androidx.compose.ui.hapticfeedback.HapticFeedback
import androidx.compose.ui.hapticfeedback.HapticFeedbackType

object a_2 {
    @JvmStatic
    fun a(feedback: HapticFeedback, type: Int) {
        feedback.performHapticFeedback(HapticFeedbackType(type))
    }
}
