// Stands in for material3's Switch under an R8 name, in the hand-expanded form (composer, $changed, $default;
// parameters R8 dropped are left at their defaults). It hands on to the real Switch through a @Composable lambda
// invoked with the caller's composer.
package androidx.compose.material3

import androidx.compose.runtime.Composable
import androidx.compose.runtime.Composer
import androidx.compose.ui.Modifier

@Suppress("UNCHECKED_CAST", "UNUSED_PARAMETER")
object a_2 {
    /** Switch(checked, onCheckedChange, modifier, enabled, colors). */
    @JvmStatic
    fun a(
        checked: Boolean, onCheckedChange: Any?, modifier: Modifier?, enabled: Boolean, colors: SwitchColors?,
        composer: Composer, changed: Int, default: Int,
    ) {
        fun given(bit: Int) = default and (1 shl bit) == 0
        val call: @Composable () -> Unit = {
            Switch(
                checked = checked,
                onCheckedChange = onCheckedChange as ((Boolean) -> Unit)?,
                modifier = if (given(2) && modifier != null) modifier else Modifier,
                enabled = if (given(3)) enabled else true,
                colors = if (given(4) && colors != null) colors else SwitchDefaults.colors(),
            )
        }
        (call as (Composer, Int) -> Unit)(composer, 0)
    }
}
