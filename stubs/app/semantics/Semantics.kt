// Compose ui's semantics receiver and its content-description setter under the names the tree gives them
// (app.chat3.MultiLambda), handed on to the real ones.
package app.semantics

import androidx.compose.ui.semantics.SemanticsPropertyReceiver
import androidx.compose.ui.semantics.contentDescription

typealias SemanticsScope = SemanticsPropertyReceiver

object SemanticsHelper {
    fun setLabel(scope: SemanticsScope, label: String) {
        scope.contentDescription = label
    }
}
