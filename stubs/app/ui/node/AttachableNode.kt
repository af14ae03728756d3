// Stands in for Compose's Modifier.Node under the name app.ui gives it, with shouldAutoInvalidate as the function
// the copies override.
package app.ui.node

import androidx.compose.ui.Modifier

abstract class AttachableNode : Modifier.Node() {
    open fun autoInvalidates(): Boolean = true

    override val shouldAutoInvalidate: Boolean
        get() = autoInvalidates()
}
