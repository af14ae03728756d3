// Stands in for androidx.compose.ui.semantics.SemanticsPropertiesKt under its R8 name: a = disabled(), c = the
// contentDescription setter, d = the role setter (the Role's value, as n4.h_2 maps it), e = the stateDescription
// setter.
package n4

import androidx.compose.ui.semantics.SemanticsPropertyReceiver
import androidx.compose.ui.semantics.contentDescription
import androidx.compose.ui.semantics.disabled
import androidx.compose.ui.semantics.role
import androidx.compose.ui.semantics.stateDescription

object v_2 {
    @JvmStatic fun a(receiver: SemanticsPropertyReceiver) {
        receiver.disabled()
    }

    @JvmStatic fun c(receiver: SemanticsPropertyReceiver, value: String) {
        receiver.contentDescription = value
    }

    @JvmStatic fun d(receiver: SemanticsPropertyReceiver, role: Int) {
        receiver.role = h_2.a(role)
    }

    @JvmStatic fun e(receiver: SemanticsPropertyReceiver, value: String) {
        receiver.stateDescription = value
    }
}
