// Stands in for androidx.compose.material3.AndroidMenu_androidKt under its R8 name: b = DropdownMenuItem(text,
// onClick, modifier, leadingIcon, enabled, colors, contentPadding) in the hand-expanded form, handed on to the
// real DropdownMenuItem through a @Composable lambda invoked with the caller's composer.
package r2

import androidx.compose.material3.DropdownMenuItem
import androidx.compose.runtime.Composable
import androidx.compose.runtime.Composer
import androidx.compose.ui.Modifier

@Suppress("UNCHECKED_CAST", "UNUSED_PARAMETER", "ClassName")
object m {
    @JvmStatic
    fun b(
        text: Any, onClick: Any, modifier: Modifier?, leadingIcon: Any?, enabled: Boolean, colors: Any?,
        contentPadding: Any?, composer: Composer, changed: Int, default: Int,
    ) {
        fun given(bit: Int) = default and (1 shl bit) == 0
        val call: @Composable () -> Unit = {
            DropdownMenuItem(
                text = text as @Composable () -> Unit,
                onClick = onClick as () -> Unit,
                modifier = if (given(2) && modifier != null) modifier else Modifier,
                leadingIcon = if (given(3)) leadingIcon as (@Composable () -> Unit)? else null,
                enabled = if (given(5)) enabled else true,
            )
        }
        (call as (Composer, Int) -> Unit)(composer, 0)
    }
}
