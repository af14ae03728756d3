// Stands in for androidx.compose.ui.platform.CompositionLocalsKt under its R8 name: i = LocalFocusManager,
// l = LocalHapticFeedback, p = LocalSoftwareKeyboardController, for callers that read them through the composer.
package g4

import androidx.compose.ui.platform.LocalFocusManager
import androidx.compose.ui.platform.LocalHapticFeedback
import androidx.compose.ui.platform.LocalSoftwareKeyboardController

object w1_2 {
    @JvmField val i = LocalFocusManager
    @JvmField val l = LocalHapticFeedback
    @JvmField val p = LocalSoftwareKeyboardController
}
