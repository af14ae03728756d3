// Stands in for a Material container under the invented name material.SizedContainer, which R8 cut down to its
// content (its two size arguments were constants, read here as size): render lays the content out centred in a box of
// that size, taken as Material's 24 dp icon size.
package material

import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.size
import androidx.compose.runtime.Composer
import androidx.compose.runtime.currentComposer
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.Dp
import androidx.compose.ui.unit.dp
import u2.q_2

object SizedContainer {
    val size: Dp = 24.dp

    /** Only the force bit of changed carries over: the content is the box's. */
    @JvmStatic
    fun render(content: Any, composer: Composer, changed: Int) {
        q_2.call(composer, changed and 1) {
            Box(Modifier.size(size, size), contentAlignment = Alignment.Center) {
                @Suppress("UNCHECKED_CAST")
                (content as (Composer, Int) -> Any?)(currentComposer, 0)
            }
        }
    }
}
