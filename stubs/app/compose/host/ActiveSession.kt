@file:Suppress("INVISIBLE_MEMBER", "INVISIBLE_REFERENCE")

// Stands in for Compose's AndroidComposeView as the nodes' owner (internal), under the name app.compose.host gives
// it: starts a platform text-input session on the real owner and runs the block in it.
package app.compose.host

import androidx.compose.ui.node.Owner
import kotlinx.coroutines.awaitCancellation
import node.NodeOwner

class ActiveSession(owner: Any) : NodeOwner(owner) {
    suspend fun startTextInput(block: suspend (Any?) -> Any?): Nothing =
        (owner as Owner).textInputSession {
            block(this)
            awaitCancellation()
        }
}

/** The default of the text-input interceptor local: none. */
object LocalDefaultFactory {
    val instance: () -> Any? = { null }
}
