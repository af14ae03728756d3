// Stand-in for the composition local DispatchLambda kind 21 reads where its node sits (under the name locals gives
// it): the pinnable container of the item a focusable node sits in (foundation's LocalPinnableContainer, as the
// FocusableNode copy holds it: app.lambdas.Disposable); null outside a lazy layout's item.
package locals

import androidx.compose.runtime.staticCompositionLocalOf
import app.lambdas.Disposable

object LocalKeys {
    @JvmField val key = staticCompositionLocalOf<Disposable?> { null }
}
