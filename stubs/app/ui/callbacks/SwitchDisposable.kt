// Stand-in for the R8-merged DisposableEffectResult that SwitchLambda's effects return, by kind: 0 releases a use of
// the insets holder (the last use removes its listeners), 1 and 2 unregister component callbacks, 4 forgets a key of
// the saveable-state map, 5 ends a pending hover (Exit) and clears it.
package app.ui.callbacks

import android.content.ComponentCallbacks
import android.content.Context
import android.view.View
import androidx.compose.foundation.interaction.HoverInteraction
import androidx.compose.foundation.interaction.MutableInteractionSource
import androidx.compose.runtime.DisposableEffectResult
import androidx.compose.runtime.MutableState
import androidx.core.view.ViewCompat
import app.session.SessionMap

@Suppress("UNCHECKED_CAST")
class SwitchDisposable(val kind: Int, val first: Any?, val second: Any?) : DisposableEffectResult {
    override fun dispose() {
        when (kind) {
            0 -> {
                val holder = first as InsetsHolder
                val view = second as View
                holder.accessCount -= 1
                if (holder.accessCount == 0) {
                    ViewCompat.setOnApplyWindowInsetsListener(view, null)
                    ViewCompat.setWindowInsetsAnimationCallback(view, null)
                    view.removeOnAttachStateChangeListener(holder.insetsListener)
                }
            }
            1, 2 -> (first as Context).applicationContext.unregisterComponentCallbacks(second as ComponentCallbacks)
            4 -> (first as SessionMap).activeKeys.remove(second)
            5 -> {
                val state = first as MutableState<Any?>
                val enter = state.value as HoverInteraction.Enter?
                if (enter != null) {
                    (second as MutableInteractionSource).tryEmit(HoverInteraction.Exit(enter))
                    state.value = null
                }
            }
        }
    }
}
