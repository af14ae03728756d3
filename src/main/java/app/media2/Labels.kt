/*
 * Holds the security screen's label and button slot lambdas as fixed Turkish strings, created once
 * with the object.
 */
package app.media2

import androidx.compose.foundation.layout.RowScope
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable

/** The security settings' field labels and button texts. */
object Labels {
    val currentPasswordLabel: @Composable () -> Unit = { Text("Mevcut şifre") }
    val newPasswordLabel: @Composable () -> Unit = { Text("Yeni şifre (en az 8 karakter)") }
    val confirmPasswordLabel: @Composable () -> Unit = { Text("Yeni şifre (tekrar)") }
    /**
     * The button texts take a RowScope receiver so they fit Button and TextButton content slots.
     * The field labels are plain composables.
     */
    val changePasswordButtonText: @Composable RowScope.() -> Unit = { Text("Şifreyi değiştir") }
    val passkeyItemButtonText: @Composable RowScope.() -> Unit = { Text("Kaldır") }
    val newPasskeyButtonText: @Composable RowScope.() -> Unit = { Text("Passkey ekle") }
    // textFieldsContent's three fields, in order.
    val firstFieldLabel: @Composable () -> Unit = { Text("Birinci alan") }
    val secondFieldLabel: @Composable () -> Unit = { Text("İkinci alan") }
    val thirdFieldLabel: @Composable () -> Unit = { Text("Üçüncü alan") }
}
