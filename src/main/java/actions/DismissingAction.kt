package actions

import androidx.compose.runtime.MutableState

/** An attach-panel entry: closes the panel, then runs the caller's action (gallery, file, camera, location, contact). */
class DismissingAction(private val action: () -> Unit, private val panel: MutableState<Any?>, private val kind: Int) : () -> Unit {
    override fun invoke() {
        panel.value = false
        action()
    }
}
