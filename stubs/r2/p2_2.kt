// Stands in for androidx.compose.material3.OutlinedTextFieldKt under its R8 name: a = OutlinedTextField in the
// hand-expanded form (value, onValueChange, modifier, enabled, textStyle, label, placeholder, trailingIcon,
// visualTransformation, keyboardOptions, keyboardActions, singleLine, maxLines, minLines, shape, colors,
// composer, $changed words, $default; the slots R8 dropped stay at their defaults). It hands on to the real
// OutlinedTextField through a @Composable lambda invoked with the caller's composer.
package r2

import androidx.compose.foundation.text.KeyboardActions
import androidx.compose.foundation.text.KeyboardOptions
import androidx.compose.material3.LocalTextStyle
import androidx.compose.material3.OutlinedTextField
import androidx.compose.material3.OutlinedTextFieldDefaults
import androidx.compose.material3.TextFieldColors
import androidx.compose.runtime.Composable
import androidx.compose.runtime.Composer
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Shape
import androidx.compose.ui.text.TextStyle
import androidx.compose.ui.text.input.VisualTransformation

@Suppress("UNCHECKED_CAST", "UNUSED_PARAMETER")
object p2_2 {
    /** OutlinedTextFieldInnerPadding (4.dp, private to Material3): the gap each side of the label in the border. */
    @JvmField val a: Float = 4f

    @JvmStatic
    fun a(
        value: String, onValueChange: Any, modifier: Modifier?, enabled: Boolean, textStyle: TextStyle?, label: Any?,
        placeholder: Any?, trailingIcon: Any?, visualTransformation: VisualTransformation?, keyboardOptions: KeyboardOptions?,
        keyboardActions: KeyboardActions?, singleLine: Boolean, maxLines: Int, minLines: Int, shape: Shape?,
        colors: TextFieldColors?, composer: Composer, changed: Int, changed1: Int, default: Int,
    ) {
        fun given(bit: Int) = default and (1 shl bit) == 0
        val call: @Composable () -> Unit = {
            val oneLine = if (given(17)) singleLine else false
            OutlinedTextField(
                value = value,
                onValueChange = onValueChange as (String) -> Unit,
                modifier = if (given(2) && modifier != null) modifier else Modifier,
                enabled = if (given(3)) enabled else true,
                textStyle = if (given(5) && textStyle != null) textStyle else LocalTextStyle.current,
                label = if (given(6)) label as (@Composable () -> Unit)? else null,
                placeholder = if (given(7)) placeholder as (@Composable () -> Unit)? else null,
                trailingIcon = if (given(9)) trailingIcon as (@Composable () -> Unit)? else null,
                visualTransformation =
                    if (given(14) && visualTransformation != null) visualTransformation else VisualTransformation.None,
                keyboardOptions = if (given(15) && keyboardOptions != null) keyboardOptions else KeyboardOptions.Default,
                keyboardActions = if (given(16) && keyboardActions != null) keyboardActions else KeyboardActions.Default,
                singleLine = oneLine,
                maxLines = if (given(18)) maxLines else if (oneLine) 1 else Int.MAX_VALUE,
                minLines = if (given(19)) minLines else 1,
                shape = if (given(21) && shape != null) shape else OutlinedTextFieldDefaults.shape,
                colors = if (given(22) && colors != null) colors else OutlinedTextFieldDefaults.colors(),
            )
        }
        (call as (Composer, Int) -> Unit)(composer, 0)
    }
}
