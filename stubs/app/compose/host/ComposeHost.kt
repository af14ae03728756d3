@file:Suppress("INVISIBLE_MEMBER", "INVISIBLE_REFERENCE")

// Stands in for Compose ui's host internals (AbstractComposeView's setContent machinery, AndroidComposeView's
// members, GlobalSnapshotManager, AndroidUiDispatcher) under the names app.compose.host gives them, handing on to
// the real ones: the host view of an ActiveSession is the real AndroidComposeView it wraps.
package app.compose.host

import android.content.Context
import android.view.View
import androidx.compose.ui.geometry.Rect
import androidx.compose.ui.platform.AbstractComposeView
import androidx.compose.ui.platform.AndroidComposeView
import androidx.compose.ui.platform.AndroidPlatformTextInputSession
import androidx.compose.ui.platform.AndroidUiDispatcher
import androidx.compose.ui.platform.PlatformTextInputSessionScope
import androidx.compose.ui.text.input.TextInputService
import java.util.concurrent.atomic.AtomicBoolean
import kotlin.coroutines.CoroutineContext
import kotlinx.coroutines.CoroutineScope

/** The view a composition is hosted in (AbstractComposeView, a ViewGroup). */
typealias ComposeContainer = AbstractComposeView

/** A new host: a new AndroidComposeView on that context, its effects run in coroutineContext. */
fun ActiveSession(context: Context, coroutineContext: CoroutineContext): ActiveSession =
    ActiveSession(AndroidComposeView(context, coroutineContext))

private val ActiveSession.composeView: AndroidComposeView get() = owner as AndroidComposeView

/** The host as a View. */
val ActiveSession.view: View get() = composeView

/** The root layout node (held as Any: its type is internal to Compose). */
val ActiveSession.root: Any get() = composeView.root

var ActiveSession.coroutineContext: CoroutineContext
    get() = composeView.coroutineContext
    set(value) {
        composeView.coroutineContext = value
    }

@Suppress("DEPRECATION")
val ActiveSession.textInputService: TextInputService get() = composeView.textInputService

/** The area of the focused view embedded in this host view (an AndroidComposeView), if one has focus. */
val View.embeddedViewFocusRect: Rect? get() = (this as AndroidComposeView).embeddedViewFocusRect

/** The focus owner of this host view (an AndroidComposeView). */
val View.focusOwner: l3.j_2 get() = l3.j_2((this as AndroidComposeView).focusOwner)

/** The text-input session of a host on its view and text input service, bound to scope. */
fun PlatformTextInputSession(
    host: ActiveSession,
    textInputService: TextInputService,
    scope: CoroutineScope,
): PlatformTextInputSessionScope = AndroidPlatformTextInputSession(host.view, textInputService, scope)

/** GlobalSnapshotManager's flags: started once per process, and a signal sent that the drain has not taken yet. */
object GlobalObserverState {
    @JvmField val started = AtomicBoolean(false)
    @JvmField val sent = AtomicBoolean(false)
}

/** AndroidUiDispatcher.Main, made on first use. */
object UiDispatchers {
    @JvmField val mainContext: Lazy<CoroutineContext> = lazy { AndroidUiDispatcher.Main }
}

/** Compose's FocusFinderCompat, one per thread: the next focusable View from a view in a direction. */
class NextFocusFinder {
    fun findNextFocus(direction: Int, focused: View?, root: android.view.ViewGroup): View? =
        androidx.compose.ui.platform.FocusFinderCompat.instance.findNextFocus(root, focused, direction)

    companion object {
        @JvmField val perThread: ThreadLocal<NextFocusFinder> = ThreadLocal.withInitial { NextFocusFinder() }
    }
}
