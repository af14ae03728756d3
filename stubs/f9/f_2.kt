// Stands in for foundation's ScrollKt under its R8 name: C(modifier, state) = horizontalScroll, I(modifier, state,
// enabled) = verticalScroll, H(composer) =
// rememberScrollState() with the caller's composer; e(..) = LazyVerticalGrid in its hand-expanded form (columns,
// modifier, state, contentPadding, vertical and horizontal arrangement, flingBehavior, userScrollEnabled, an unused
// slot, the content block on LazyGridScope, composer, changed, defaults), the defaulted ones left to the library.
package f9

import androidx.compose.foundation.ScrollState
import androidx.compose.foundation.horizontalScroll
import androidx.compose.foundation.verticalScroll
import androidx.compose.foundation.rememberScrollState
import androidx.compose.runtime.Composable
import androidx.compose.runtime.Composer
import androidx.compose.foundation.gestures.FlingBehavior
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.lazy.grid.GridCells
import androidx.compose.foundation.lazy.grid.LazyGridState
import androidx.compose.foundation.lazy.grid.LazyVerticalGrid
import androidx.compose.foundation.lazy.grid.rememberLazyGridState
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp

@Suppress("UNCHECKED_CAST")
object f_2 {
    /** R8 merged camera-pipe's Log.isLoggable check into this class: E(level, tag). */
    @JvmStatic fun E(level: Int, tag: String): Boolean = android.util.Log.isLoggable(tag, level)

    @JvmStatic fun C(modifier: Modifier, state: ScrollState): Modifier = modifier.horizontalScroll(state)

    /** verticalScroll(state, enabled) */
    @JvmStatic fun I(modifier: Modifier, state: ScrollState, enabled: Boolean): Modifier = modifier.verticalScroll(state, enabled)

    @JvmStatic
    fun H(composer: Composer): ScrollState {
        var state: ScrollState? = null
        val call: @Composable () -> Unit = { state = rememberScrollState() }
        (call as (Composer, Int) -> Unit)(composer, 0)
        return state!!
    }

    @JvmStatic
    fun e(
        columns: GridCells, modifier: Modifier?, state: LazyGridState?, contentPadding: PaddingValues?,
        verticalArrangement: Arrangement.Vertical?, horizontalArrangement: Arrangement.Horizontal?,
        flingBehavior: FlingBehavior?, userScrollEnabled: Boolean, unused: Any?, content: (Any?) -> Any?,
        composer: Composer, changed: Int, defaults: Int,
    ) {
        fun given(bit: Int) = defaults and (1 shl bit) == 0
        val call: @Composable () -> Unit = {
            val gridState = state ?: rememberLazyGridState()
            if (flingBehavior != null) {
                LazyVerticalGrid(
                    columns, modifier ?: Modifier, gridState, contentPadding ?: PaddingValues(0.dp), false,
                    verticalArrangement ?: Arrangement.Top, horizontalArrangement ?: Arrangement.Start, flingBehavior,
                    if (given(7)) userScrollEnabled else true,
                ) { content(this) }
            } else {
                LazyVerticalGrid(
                    columns, modifier ?: Modifier, gridState, contentPadding ?: PaddingValues(0.dp), false,
                    verticalArrangement ?: Arrangement.Top, horizontalArrangement ?: Arrangement.Start,
                    userScrollEnabled = if (given(7)) userScrollEnabled else true,
                ) { content(this) }
            }
        }
        (call as (Composer, Int) -> Unit)(composer, changed)
    }

    /** stringSetPreferencesKey(name), as the R8-named key Firebase's heartbeat storage uses (m6.d_2). */
    @JvmStatic fun P(name: String) = m6.d_2(name, androidx.datastore.preferences.core.stringSetPreferencesKey(name))
}
