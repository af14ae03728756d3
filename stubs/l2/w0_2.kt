@file:Suppress("INVISIBLE_MEMBER", "INVISIBLE_REFERENCE", "UNCHECKED_CAST")

// Stand-in for foundation's CoreTextFieldKt under its R8 name: g(modifier, manager, content, composer, changed) =
// CoreTextFieldRootBox, private to foundation and so done here as foundation does it: a Box that passes its min
// constraints on, around the text field's context menu area (ContextMenuArea on its selection manager, internal to
// foundation, called as it is), run with the caller's composer.
package l2

import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.text.ContextMenuArea
import androidx.compose.foundation.text.selection.TextFieldSelectionManager
import androidx.compose.runtime.Composable
import androidx.compose.runtime.Composer
import androidx.compose.ui.Modifier
import u2.q_2

object w0_2 {
    @JvmStatic
    fun g(modifier: Modifier, manager: Any, content: Any, composer: Composer, changed: Int) {
        q_2.call(composer, changed) {
            Box(modifier, propagateMinConstraints = true) {
                ContextMenuArea(manager as TextFieldSelectionManager, content as @Composable () -> Unit)
            }
        }
    }
}
