/*
 * A themed BasicTextField. Its text, cursor and placeholder colours come from ClassicColors when
 * ThemeSettings.currentTheme() is "classic", and from DefaultColors otherwise. Focus is read
 * through an interaction source shared with the field, which is how taking the focus triggers
 * onFocused. The decoration box stacks the placeholder under the editable text. The keyboard's
 * Send action routes to onSend.
 */
package app.media2

import androidx.compose.foundation.interaction.MutableInteractionSource
import androidx.compose.foundation.interaction.collectIsFocusedAsState
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.text.BasicTextField
import androidx.compose.foundation.text.KeyboardActions
import androidx.compose.foundation.text.KeyboardOptions
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.getValue
import androidx.compose.runtime.remember
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.SolidColor
import androidx.compose.ui.text.TextStyle
import androidx.compose.ui.text.input.ImeAction
import androidx.compose.ui.text.input.KeyboardCapitalization
import androidx.compose.ui.text.input.TextFieldValue
import androidx.compose.ui.unit.sp

/**
 * The input bar's text field: the placeholder shows while it is empty, the keyboard's send key
 * sends, and taking the focus closes the open panels. The field grows up to [maxLines] (at
 * least 1); a [readOnly] field keeps its text.
 */
@Composable
fun MessageTextField(
    value: TextFieldValue,
    onValueChange: (TextFieldValue) -> Unit,
    onSend: () -> Unit,
    modifier: Modifier,
    readOnly: Boolean,
    maxLines: Int,
    onFocused: () -> Unit,
    placeholder: String
) {
    // The source is remembered so the field and the focus collector keep sharing one instance
    // across recompositions. A fresh source each time would lose the focus state.
    val interactionSource = remember { MutableInteractionSource() }
    // collectIsFocusedAsState turns the focus and unfocus interactions on the shared source into a
    // Boolean state.
    val focused by interactionSource.collectIsFocusedAsState()
    // The effect is keyed on focused, so it restarts only when focus changes. onFocused therefore
    // fires once each time the field gains focus, and never when it loses focus or merely
    // recomposes.
    LaunchedEffect(focused) {
        if (focused) onFocused()
    }
    // The theme is read during composition, so a theme change applies on the next recomposition.
    val textColor = if (ThemeSettings.currentTheme() == "classic") ClassicColors.titleText else DefaultColors.titleText
    // maxLines is raised to at least 1, so 0 or a negative value still gives a one-line field.
    // Sentences capitalisation is asked of the keyboard.
    BasicTextField(
        value = value,
        onValueChange = onValueChange,
        modifier = modifier,
        textStyle = TextStyle(color = textColor, fontSize = 16.sp),
        cursorBrush = SolidColor(if (ThemeSettings.currentTheme() == "classic") ClassicColors.accent else DefaultColors.accent),
        keyboardOptions = KeyboardOptions(capitalization = KeyboardCapitalization.Sentences, imeAction = ImeAction.Send),
        keyboardActions = KeyboardActions(onSend = { onSend() }),
        readOnly = readOnly,
        maxLines = maxLines.coerceAtLeast(1),
        interactionSource = interactionSource,
        decorationBox = { inner ->
            Box {
                // The placeholder checks only for empty text. A single space hides it even though
                // nothing readable is typed.
                if (value.text.isEmpty()) {
                    Text(
                        placeholder,
                        color = if (ThemeSettings.currentTheme() == "classic") ClassicColors.secondaryText else DefaultColors.secondaryText,
                        fontSize = 16.sp
                    )
                }
                // inner() comes after the placeholder in the same Box, so the typed text and
                // cursor are drawn on top of it.
                inner()
            }
        }
    )
}
