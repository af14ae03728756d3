package app.actions

import androidx.compose.foundation.layout.RowScope
import androidx.compose.material3.ButtonColors
import androidx.compose.material3.Text
import androidx.compose.material3.TextFieldColors
import androidx.compose.runtime.Composable
import androidx.compose.runtime.Composer
import androidx.compose.ui.graphics.Shape
import app.media2.AuthButtonShape
import app.media2.ChatTheme

/** Field labels and button contents of the complete-account form (AuthFormContent). */
object LockTheme {
    val displayNameLabel: @Composable () -> Unit = { Text("G\u00f6r\u00fcnen ad") }
    val usernameLabel: @Composable () -> Unit = { Text("Kullan\u0131c\u0131 ad\u0131") }
    val passwordLabel: @Composable () -> Unit = { Text("\u015eifre") }
    val emailLabel: @Composable () -> Unit = { Text("E-posta") }
    val codeLabel: @Composable () -> Unit = { Text("E-posta kodu") }
    val submitButtonContent = c3.i_2(false, -1512344062, LabelledButtonContent(22))
    val skipButtonContent = c3.i_2(false, -1906124479, LabelledButtonContent(23))
    // The opened invite's answers (ChatScreenActions kinds 0 and 1).
    val acceptInviteContent: @Composable RowScope.() -> Unit = { Text("Katıl") }
    val dismissInviteContent: @Composable RowScope.() -> Unit = { Text("Vazgeç") }
    // The caller label dialog's close (ChatScreenActions kind 15) and the step-up prompt's cancel (kind 16).
    val primaryButtonContent: @Composable RowScope.() -> Unit = { Text("Tamam") }
    val audioButtonContent: @Composable RowScope.() -> Unit = { Text("Vazgeç") }
}

// The theme's field and button colours as the hand-expanded form reads them, with its composer.

fun ChatTheme.colors(composer: Composer): TextFieldColors {
    lateinit var colors: TextFieldColors
    u2.q_2.call(composer, 0) { colors = buildColors() }
    return colors
}

fun ChatTheme.buttonColors(composer: Composer): ButtonColors {
    lateinit var colors: ButtonColors
    u2.q_2.call(composer, 0) { colors = buildShapes() }
    return colors
}

val ChatTheme.buttonShape: Shape get() = AuthButtonShape
