// Stand-ins for Compose ui's Android host pieces under the names platform gives them: the compose view
// (AbstractComposeView/AndroidComposeView) whose key and touch dispatch the R8 lambdas call, its attach listener, and
// the UriHandler that opens a clicked link.
package platform

import android.content.Context
import android.view.KeyEvent
import android.view.MotionEvent
import android.view.View
import androidx.compose.ui.platform.UriHandler

open class HostView(context: Context) : View(context) {
    companion object {
        /** The view's own key dispatch (super.dispatchKeyEvent of AndroidComposeView). */
        @JvmStatic fun dispatchKey(view: HostView, event: KeyEvent): Boolean = view.dispatchKeyEvent(event)

        /** The view's own touch dispatch (super.dispatchTouchEvent). */
        @JvmStatic fun dispatchMotion(event: MotionEvent, view: HostView): Boolean = view.dispatchTouchEvent(event)
    }
}

fun interface AttachListener : View.OnAttachStateChangeListener {
    fun onDetached(view: View)

    override fun onViewAttachedToWindow(v: View) {}

    override fun onViewDetachedFromWindow(v: View) = onDetached(v)
}

interface UrlOpener : UriHandler {
    fun open(url: String) = openUri(url)
}
