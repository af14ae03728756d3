/*
 * Shared styling for the app's filled buttons and outlined text fields. Both colour functions read
 * the theme getters during composition, so they can only be called from composable code.
 */
package app.media2

import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.ButtonColors
import androidx.compose.material3.ButtonDefaults
import androidx.compose.material3.OutlinedTextFieldDefaults
import androidx.compose.material3.TextFieldColors
import androidx.compose.runtime.Composable
import androidx.compose.ui.unit.dp

// The app's filled buttons and text fields, in the colours of the theme in effect.

val ChatButtonShape = RoundedCornerShape(14.dp)

/**
 * The container takes the accent colour and the content takes its paired on-accent colour.
 */
@Composable
fun chatButtonColors(): ButtonColors =
    ButtonDefaults.buttonColors(containerColor = getAccentColor(), contentColor = getOnAccentColor())

/**
 * Text keeps the tile text colour whether focused or not. Only the border and the label switch:
 * accent while focused, outline or secondary text otherwise.
 */
@Composable
fun chatTextFieldColors(): TextFieldColors = OutlinedTextFieldDefaults.colors(
    focusedTextColor = getTileTextColor(),
    unfocusedTextColor = getTileTextColor(),
    focusedBorderColor = getAccentColor(),
    unfocusedBorderColor = getOutlineColor(),
    cursorColor = getAccentColor(),
    focusedLabelColor = getAccentColor(),
    unfocusedLabelColor = getTileSecondaryTextColor()
)
