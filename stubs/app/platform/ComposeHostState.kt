// Stand-ins for Compose ui's WrappedComposition (the composition of a ComposeView that waits for its lifecycle to be
// CREATED before setting content), its owner's view-tree owners (LifecycleHost), the content block it sets
// (ComposeBlock), and the composition it hands content to.
package app.platform

import androidx.compose.runtime.Composable
import androidx.compose.runtime.Composition
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleEventObserver
import androidx.lifecycle.LifecycleOwner

class ComposeHostState(val original: HostComposition) : LifecycleEventObserver {
    var disposed: Boolean = false
    var addedLifecycle: Lifecycle? = null
    var lastContent: (Any?, Any?) -> Any? = { _, _ -> Unit }

    override fun onStateChanged(source: LifecycleOwner, event: Lifecycle.Event) {
        if (event == Lifecycle.Event.ON_DESTROY) {
            disposed = true
            original.dispose()
        }
    }
}

/** The real composition; content is a ComposableLambda (as c3.i_2 builds it), handed on as a composable. */
class HostComposition(val composition: Composition) {
    @Suppress("UNCHECKED_CAST")
    fun setContent(content: Any) {
        composition.setContent(content as @Composable () -> Unit)
    }

    fun dispose() {
        composition.dispose()
    }
}

class LifecycleHost(val owner: LifecycleOwner)

/** Kind 1: the composition's content, handed the composer and the changed flags as they come. */
class ComposeBlock(val host: Any?, val content: (Any?, Any?) -> Any?, val kind: Int) : (Any?, Any?) -> Any? {
    override fun invoke(composer: Any?, changed: Any?): Any? = content(composer, changed)
}
