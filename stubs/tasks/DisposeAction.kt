// Stands in for an R8-merged DisposableEffectResult under the name tasks.DisposeAction; kind 3 is activity-compose's
// rememberLauncherForActivityResult leaving the composition: its launcher is unregistered.
package tasks

import androidx.compose.runtime.DisposableEffectResult
import app.action.LauncherHolder

class DisposeAction(private val target: Any?, private val kind: Int) : DisposableEffectResult {
    override fun dispose() {
        (target as LauncherHolder).unregister()
    }
}
