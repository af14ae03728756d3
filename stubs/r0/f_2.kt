// Stands in for a class R8 merged from ui-unit's TextUnitKt, foundation's LazyColumn and Dagger's Preconditions,
// under its R8 name: s(n) and r(n) = n.sp in its packed form (the form the hand-expanded callers pass on), a = LazyColumn in the
// hand-expanded form, handed on to the real LazyColumn through a @Composable lambda invoked with the
// caller's composer; l = checkNotNullFromProvides.
package r0

import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.LazyListScope
import androidx.compose.foundation.lazy.LazyListState
import androidx.compose.foundation.lazy.rememberLazyListState
import androidx.compose.runtime.Composable
import androidx.compose.runtime.Composer
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp

@Suppress("UNCHECKED_CAST", "UNUSED_PARAMETER")
object f_2 {
    /** TextUnit's packing: the unit type (1 = sp) in bits 32..39, the float value in the low word. */
    private const val SP_TYPE = 0x100000000L

    @JvmStatic fun s(value: Int): Long = sp(value.toFloat())

    @JvmStatic fun r(value: Double): Long = sp(value.toFloat())

    /** Dagger's Preconditions.checkNotNullFromProvides: a provider may not give null. */
    @JvmStatic fun l(value: Any?): Any = checkNotNull(value) { "Cannot return null from a non-@Nullable @Provides method" }

    private fun sp(value: Float): Long = SP_TYPE or (value.toRawBits().toLong() and 0xFFFFFFFFL)

    @JvmStatic
    fun a(
        modifier: Modifier?, state: LazyListState?, contentPadding: PaddingValues?, reverseLayout: Any?,
        verticalArrangement: Any?, horizontalAlignment: Any?, userScrollEnabled: Boolean, flingBehavior: Any?,
        content: Any, composer: Composer, changed: Int, default: Int,
    ) {
        fun given(bit: Int) = default and (1 shl bit) == 0
        val call: @Composable () -> Unit = {
            LazyColumn(
                modifier = if (given(0) && modifier != null) modifier else Modifier,
                state = if (given(1) && state != null) state else rememberLazyListState(),
                contentPadding = if (given(2) && contentPadding != null) contentPadding else PaddingValues(0.dp),
                content = content as LazyListScope.() -> Unit,
            )
        }
        (call as (Composer, Int) -> Unit)(composer, 0)
    }
}
