// Stands in for material3's Text, OutlinedTextField, Button and TextButton under the names app.material gives
// them, in the hand-expanded form app.actions.AuthFormContent calls (the composer, the $changed words and the
// $default mask passed by hand). Each hands on to the real composable through a @Composable lambda invoked with
// the caller's composer; a null slot keeps the composable's own default.
package app.material

import androidx.compose.foundation.layout.RowScope
import androidx.compose.foundation.text.KeyboardActions
import androidx.compose.foundation.text.KeyboardOptions
import androidx.compose.material3.ButtonColors
import androidx.compose.material3.ButtonDefaults
import androidx.compose.material3.OutlinedTextField
import androidx.compose.material3.OutlinedTextFieldDefaults
import androidx.compose.material3.TextFieldColors
import androidx.compose.runtime.Composable
import androidx.compose.runtime.Composer
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.Shape
import androidx.compose.ui.text.TextStyle
import androidx.compose.ui.text.font.FontFamily
import androidx.compose.ui.text.font.FontStyle
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.input.VisualTransformation
import androidx.compose.ui.text.style.TextDecoration
import androidx.compose.ui.unit.TextUnit
import androidx.compose.ui.unit.TextUnitType
import u2.q_2
import androidx.compose.material3.Button as M3Button
import androidx.compose.material3.TextButton as M3TextButton
import androidx.compose.runtime.currentComposer
import androidx.compose.runtime.internal.ComposableLambda

/** Text with a Compose Color and the font size as a TextUnit or in packed form; see r2.u4_2.b. */
fun Text(
    text: String, modifier: Modifier?, color: Color, fontSize: Any, fontStyle: FontStyle?, fontWeight: FontWeight?,
    fontFamily: FontFamily?, letterSpacing: Long, textDecoration: TextDecoration?, lineHeight: Long, overflow: Int,
    softWrap: Boolean, maxLines: Int, minLines: Int, style: TextStyle?, composer: Composer, changed: Int, changed1: Int,
    default: Int,
) = r2.u4_2.b(
    text, modifier, color.value.toLong(), packed(fontSize), fontStyle, fontWeight, fontFamily, letterSpacing,
    textDecoration, lineHeight, overflow, softWrap, maxLines, minLines, style, composer, changed, changed1, default,
)

// A TextUnit in the packed form r2.u4_2 reads: the unit type in bits 32..39, the float value in the low word.
private fun packed(size: Any): Long {
    if (size !is TextUnit) return size as Long
    val type = when (size.type) {
        TextUnitType.Sp -> 0x100000000L
        TextUnitType.Em -> 0x200000000L
        else -> return 0L
    }
    return type or (size.value.toRawBits().toLong() and 0xFFFFFFFFL)
}

/** OutlinedTextField(value, onValueChange, modifier, enabled, textStyle, label, placeholder, trailingIcon, ...). */
@Suppress("UNCHECKED_CAST", "UNUSED_PARAMETER")
fun TextField(
    value: String, onValueChange: Function1<String, Unit>, modifier: Modifier?, enabled: Boolean, textStyle: TextStyle?,
    label: Any?, placeholder: Any?, trailingIcon: Any?, visualTransformation: VisualTransformation?,
    keyboardOptions: KeyboardOptions?, keyboardActions: KeyboardActions?, singleLine: Boolean, maxLines: Int,
    minLines: Int, shape: Shape?, colors: TextFieldColors?, composer: Composer, changed: Int, changed1: Int, default: Int,
) = q_2.call(composer, 0) {
    OutlinedTextField(
        value = value,
        onValueChange = onValueChange,
        modifier = modifier ?: Modifier,
        label = label as (@Composable () -> Unit)?,
        placeholder = placeholder as (@Composable () -> Unit)?,
        trailingIcon = trailingIcon as (@Composable () -> Unit)?,
        visualTransformation = visualTransformation ?: VisualTransformation.None,
        keyboardOptions = keyboardOptions ?: KeyboardOptions.Default,
        keyboardActions = keyboardActions ?: KeyboardActions.Default,
        singleLine = singleLine,
        maxLines = if (singleLine) 1 else Int.MAX_VALUE,
        shape = shape ?: OutlinedTextFieldDefaults.shape,
        colors = colors ?: OutlinedTextFieldDefaults.colors(),
    )
}

/** Button(onClick, modifier, enabled, shape, colors, elevation, border, contentPadding, content). */
@Suppress("UNCHECKED_CAST", "UNUSED_PARAMETER")
fun Button(
    onClick: Function0<Unit>, modifier: Modifier?, enabled: Boolean, shape: Shape?, colors: ButtonColors?,
    elevation: Any?, border: Any?, contentPadding: Any?, content: Any, composer: Composer, changed: Int, default: Int,
) = q_2.call(composer, 0) {
    M3Button(
        onClick = onClick,
        modifier = modifier ?: Modifier,
        enabled = if (default and 4 == 0) enabled else true,
        shape = shape ?: ButtonDefaults.shape,
        colors = colors ?: ButtonDefaults.buttonColors(),
    ) { Content(content) }
}

/** TextButton(onClick, modifier, enabled, shape, colors, elevation, content). */
@Suppress("UNUSED_PARAMETER")
fun TextButton(
    onClick: Function0<Unit>, modifier: Modifier?, enabled: Boolean, shape: Any?, colors: Any?, elevation: Any?,
    content: Any, composer: Composer, changed: Int, default: Int,
) = q_2.call(composer, 0) {
    M3TextButton(onClick = onClick, modifier = modifier ?: Modifier, enabled = if (default and 4 == 0) enabled else true) { Content(content) }
}

// The row content as a ComposableLambda (c3.o_2.d, c3.i_2), invoked with this composer. A Kotlin cast to a
// function type would go by the first FunctionN it implements (Function2) and fail.
@Composable
private fun RowScope.Content(content: Any) {
    (content as ComposableLambda).invoke(this, currentComposer, 0)
}
