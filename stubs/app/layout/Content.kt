// Stands in for Material3's internal CommonDecorationBox and TextFieldType under the names app.layout gives them:
// the decoration of a filled or outlined text field, handed on to the public DecorationBox of each.
package app.layout

import androidx.compose.foundation.interaction.InteractionSource
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.material3.ExperimentalMaterial3Api
import androidx.compose.material3.OutlinedTextFieldDefaults
import androidx.compose.material3.TextFieldColors
import androidx.compose.material3.TextFieldDefaults
import androidx.compose.runtime.Composable
import androidx.compose.ui.text.input.VisualTransformation

enum class ContentType { Filled, Outlined }

@OptIn(ExperimentalMaterial3Api::class)
@Composable
fun Content(
    type: ContentType,
    value: String,
    innerContent: @Composable () -> Unit,
    transform: VisualTransformation,
    label: @Composable () -> Unit,
    placeholder: @Composable () -> Unit,
    leading: @Composable () -> Unit,
    trailing: @Composable () -> Unit,
    singleLine: Boolean,
    enabled: Boolean,
    interaction: InteractionSource,
    padding: PaddingValues,
    colors: TextFieldColors,
    container: @Composable () -> Unit,
) {
    // No isError, prefix, suffix or supportingText reaches either DecorationBox, so each uses its
    // own defaults (no error state, none of those slots). Material3's CommonDecorationBox takes
    // these from its caller.
    when (type) {
        ContentType.Filled -> TextFieldDefaults.DecorationBox(
            value = value, innerTextField = innerContent, enabled = enabled, singleLine = singleLine,
            visualTransformation = transform, interactionSource = interaction, label = label,
            placeholder = placeholder, leadingIcon = leading, trailingIcon = trailing, colors = colors,
            contentPadding = padding, container = container,
        )
        ContentType.Outlined -> OutlinedTextFieldDefaults.DecorationBox(
            value = value, innerTextField = innerContent, enabled = enabled, singleLine = singleLine,
            visualTransformation = transform, interactionSource = interaction, label = label,
            placeholder = placeholder, leadingIcon = leading, trailingIcon = trailing, colors = colors,
            contentPadding = padding, container = container,
        )
    }
}
