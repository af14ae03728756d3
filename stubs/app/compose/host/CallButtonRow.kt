@file:Suppress("INVISIBLE_MEMBER", "INVISIBLE_REFERENCE")

// Stands in for Compose ui's WrappedComposition (private to Compose) under the name app.compose.host gives it: the
// composition a host view keeps in its tag. Its content is set once the view has its lifecycle and saved-state
// owners, inside the Android composition locals of the host, and it is disposed with that lifecycle.
package app.compose.host

import androidx.compose.runtime.Composable
import androidx.compose.runtime.Composition
import androidx.compose.ui.platform.AndroidComposeView
import androidx.compose.ui.platform.ProvideAndroidCompositionLocals
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleEventObserver
import androidx.lifecycle.LifecycleOwner
import app.welvitro.android.R

class CallButtonRow(val owner: ActiveSession, val original: Composition) : Composition, LifecycleEventObserver {
    private var disposed = false
    private var addedToLifecycle: Lifecycle? = null
    private var lastContent: @Composable () -> Unit = {}

    private val hostView: AndroidComposeView get() = owner.view as AndroidComposeView

    override fun setContent(content: @Composable () -> Unit) {
        hostView.setOnViewTreeOwnersAvailable { owners ->
            if (!disposed) {
                val lifecycle = owners.lifecycleOwner.lifecycle
                lastContent = content
                if (addedToLifecycle == null) {
                    // The observer's first ON_CREATE sets the content.
                    addedToLifecycle = lifecycle
                    lifecycle.addObserver(this)
                } else if (lifecycle.currentState.isAtLeast(Lifecycle.State.CREATED)) {
                    original.setContent { ProvideAndroidCompositionLocals(hostView, content) }
                }
            }
        }
    }

    override fun onStateChanged(source: LifecycleOwner, event: Lifecycle.Event) {
        if (event == Lifecycle.Event.ON_DESTROY) {
            dispose()
        } else if (event == Lifecycle.Event.ON_CREATE && !disposed) {
            setContent(lastContent)
        }
    }

    override fun dispose() {
        if (!disposed) {
            disposed = true
            hostView.setTag(R.id.wrapped_composition_tag, null)
            addedToLifecycle?.removeObserver(this)
        }
        original.dispose()
    }

    override val hasInvalidations: Boolean get() = original.hasInvalidations

    override val isDisposed: Boolean get() = original.isDisposed
}
