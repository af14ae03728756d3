// Stands in for a class R8 merged from material3's AlertDialog (a), IconButton (e) and TextButton (h), in the
// hand-expanded form (composer, $changed, $default; parameters R8 dropped are left at their defaults). Each
// hands on to the real composable through a @Composable lambda invoked with the caller's composer.
package r2

import androidx.compose.foundation.layout.RowScope
import androidx.compose.material3.AlertDialog
import androidx.compose.material3.IconButton
import androidx.compose.material3.TextButton
import androidx.compose.runtime.Composable
import androidx.compose.runtime.Composer
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Shape
import androidx.compose.ui.window.DialogProperties

@Suppress("UNCHECKED_CAST", "UNUSED_PARAMETER")
object b3_2 {
    /** AlertDialog(onDismissRequest, confirmButton, modifier, dismissButton, title, text, shape, colors..., tonalElevation, properties). */
    @JvmStatic
    fun a(
        onDismissRequest: Any, confirmButton: Any, modifier: Modifier?, dismissButton: Any?, title: Any?, text: Any?,
        shape: Shape?, containerColor: Long, iconContentColor: Long, titleContentColor: Long, textContentColor: Long,
        tonalElevation: Float, properties: DialogProperties?, composer: Composer, changed: Int, default: Int,
    ) {
        fun given(bit: Int) = default and (1 shl bit) == 0
        val call: @Composable () -> Unit = {
            AlertDialog(
                onDismissRequest = onDismissRequest as () -> Unit,
                confirmButton = confirmButton as @Composable () -> Unit,
                modifier = if (given(2) && modifier != null) modifier else Modifier,
                dismissButton = if (given(3)) dismissButton as (@Composable () -> Unit)? else null,
                title = if (given(5)) title as (@Composable () -> Unit)? else null,
                text = if (given(6)) text as (@Composable () -> Unit)? else null,
            )
        }
        (call as (Composer, Int) -> Unit)(composer, 0)
    }

    /** IconButton(onClick, modifier, enabled, colors, interactionSource, content). */
    @JvmStatic
    fun e(onClick: Any, modifier: Modifier?, enabled: Boolean, colors: Any?, content: Any, composer: Composer, changed: Int, default: Int) {
        fun given(bit: Int) = default and (1 shl bit) == 0
        val call: @Composable () -> Unit = {
            IconButton(
                onClick = onClick as () -> Unit,
                modifier = if (given(1) && modifier != null) modifier else Modifier,
                enabled = if (given(2)) enabled else true,
                content = content as @Composable () -> Unit,
            )
        }
        (call as (Composer, Int) -> Unit)(composer, 0)
    }

    /** TextButton(onClick, modifier, enabled, ..., content); the three dropped slots stay at their defaults. */
    @JvmStatic
    fun h(
        onClick: Any, modifier: Modifier?, enabled: Boolean, shape: Any?, colors: Any?, elevation: Any?, content: Any,
        composer: Composer, changed: Int, default: Int,
    ) {
        fun given(bit: Int) = default and (1 shl bit) == 0
        val call: @Composable () -> Unit = {
            TextButton(
                onClick = onClick as () -> Unit,
                modifier = if (given(1) && modifier != null) modifier else Modifier,
                enabled = if (given(2)) enabled else true,
                // A ComposableLambda: a Kotlin cast to a function type would go by its first FunctionN (Function2) and fail.
                content = { (content as androidx.compose.runtime.internal.ComposableLambda).invoke(this, androidx.compose.runtime.currentComposer, 0) },
            )
        }
        (call as (Composer, Int) -> Unit)(composer, 0)
    }
}
