// Stands in for foundation's ScrollKt under its R8 name: C(modifier, state) = horizontalScroll, H(composer) =
// rememberScrollState() with the caller's composer.
package f9

import androidx.compose.foundation.ScrollState
import androidx.compose.foundation.horizontalScroll
import androidx.compose.foundation.rememberScrollState
import androidx.compose.runtime.Composable
import androidx.compose.runtime.Composer
import androidx.compose.ui.Modifier

@Suppress("UNCHECKED_CAST")
object f_2 {
    @JvmStatic fun C(modifier: Modifier, state: ScrollState): Modifier = modifier.horizontalScroll(state)

    @JvmStatic
    fun H(composer: Composer): ScrollState {
        var state: ScrollState? = null
        val call: @Composable () -> Unit = { state = rememberScrollState() }
        (call as (Composer, Int) -> Unit)(composer, 0)
        return state!!
    }
}
