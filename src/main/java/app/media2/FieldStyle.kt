package app.media2

import androidx.compose.material3.TextFieldColors
import androidx.compose.runtime.Composable

/** The form fields' colours: the chat's outlined text-field colours for the current theme. */
object FieldStyle {
    @Composable
    fun colors(): TextFieldColors = chatTextFieldColors()
}
