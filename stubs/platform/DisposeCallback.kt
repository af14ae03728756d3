// Stands in for an R8-merged DisposableEffect result class under the invented name platform.DisposeCallback (owner,
// kind): kind 5 ends an overlay's effect, dropping the update action it set on the overlay's handle.
package platform

import androidx.compose.runtime.DisposableEffectResult
import app.lambdas.OverlayHandle

class DisposeCallback(val owner: Any?, val kind: Int) : DisposableEffectResult {
    override fun dispose() {
        (owner as OverlayHandle).updateAction = null
    }
}
