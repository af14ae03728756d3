// Stands in for androidx.compose.ui.semantics.SemanticsPropertiesKt under its R8 name: c = the contentDescription setter.
package n4

import androidx.compose.ui.semantics.SemanticsPropertyReceiver
import androidx.compose.ui.semantics.contentDescription

object v_2 {
    @JvmStatic fun c(receiver: SemanticsPropertyReceiver, value: String) {
        receiver.contentDescription = value
    }
}
