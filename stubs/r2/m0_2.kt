// Stands in for androidx.compose.material3.ChipKt under its R8 name: a = FilterChip(selected, onClick, label,
// modifier, enabled, leadingIcon, trailingIcon, shape, colors) in the hand-expanded form, handed on to the
// real FilterChip through a @Composable lambda invoked with the caller's composer.
package r2

import androidx.compose.material3.FilterChip
import androidx.compose.material3.FilterChipDefaults
import androidx.compose.material3.SelectableChipColors
import androidx.compose.runtime.Composable
import androidx.compose.runtime.Composer
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Shape

@Suppress("UNCHECKED_CAST", "UNUSED_PARAMETER")
object m0_2 {
    @JvmStatic
    fun a(
        selected: Boolean, onClick: Any, label: Any, modifier: Modifier?, enabled: Boolean, leadingIcon: Any?,
        trailingIcon: Any?, shape: Shape?, colors: SelectableChipColors?, composer: Composer, changed: Int, default: Int,
    ) {
        fun given(bit: Int) = default and (1 shl bit) == 0
        val call: @Composable () -> Unit = {
            FilterChip(
                selected = selected,
                onClick = onClick as () -> Unit,
                label = label as @Composable () -> Unit,
                modifier = if (given(3) && modifier != null) modifier else Modifier,
                enabled = if (given(4)) enabled else true,
                leadingIcon = if (given(5)) leadingIcon as (@Composable () -> Unit)? else null,
                trailingIcon = if (given(6)) trailingIcon as (@Composable () -> Unit)? else null,
                shape = if (given(7) && shape != null) shape else FilterChipDefaults.shape,
                colors = if (given(8) && colors != null) colors else FilterChipDefaults.filterChipColors(),
            )
        }
        (call as (Composer, Int) -> Unit)(composer, 0)
    }
}
