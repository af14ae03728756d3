// Stands in for androidx.compose.material3.ButtonKt's Button under the name the code gives it: render(onClick,
// modifier, enabled, three dropped slots, content, composer, $changed, $default), handed on to the real Button
// through a @Composable lambda invoked with the caller's composer.
package r2

import androidx.compose.foundation.layout.RowScope
import androidx.compose.material3.Button as M3Button
import androidx.compose.runtime.Composable
import androidx.compose.runtime.Composer
import androidx.compose.ui.Modifier

@Suppress("UNCHECKED_CAST", "UNUSED_PARAMETER")
object Button {
    @JvmStatic
    fun render(
        onClick: Any, modifier: Modifier?, enabled: Boolean, shape: Any?, colors: Any?, elevation: Any?, content: Any,
        composer: Composer, changed: Int, default: Int,
    ) {
        fun given(bit: Int) = default and (1 shl bit) == 0
        val call: @Composable () -> Unit = {
            M3Button(
                onClick = onClick as () -> Unit,
                modifier = if (given(1) && modifier != null) modifier else Modifier,
                enabled = if (given(2)) enabled else true,
                content = content as @Composable RowScope.() -> Unit,
            )
        }
        (call as (Composer, Int) -> Unit)(composer, 0)
    }
}
