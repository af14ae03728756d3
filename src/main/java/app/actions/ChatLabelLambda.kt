/*
 * Renders one fixed piece of Compose UI chosen by an integer kind: a Turkish text label, a tinted
 * vector icon, a help button, or nothing. Each instance is itself a composable function value, so
 * it fits any no-argument composable slot, and theme and color values are read on every
 * invocation.
 */
package app.actions

import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.unit.dp
import app.media2.CallColors
import app.media2.ColorPalette
import app.media2.IconLabel
import app.media2.MediaComposables
import app.media2.ThemeManager
import app.welvitro.android.R

/**
 * Kind is fixed at construction; values 0 to 28 map to specific content, and any other value,
 * negatives included, falls to the back-arrow icon.
 */
internal class ChatLabelLambda(
    private val kind: Int,
    flag: Byte,
) : @Composable () -> Unit {
    /**
     * Builds the kind-27 help-button instance; the argument does not change which content is
     * shown.
     */
    constructor(value: Int) : this(27, 0)

    @Composable
    override fun invoke() {
        when (kind) {
            0 -> Text("Hakkında")
            1 -> Text("Sıcak")
            2 -> Text("Klasik")
            3 -> Text("Kod")
            4 -> Text("Görünen ad")
            5 -> Text("Kullanıcı adı")
            6 -> Text("Şifre")
            7 -> Text("E-posta")
            8 -> Text("E-posta kodu")
            9 -> Text("Yeni klasör")
            10 -> Text("Klasör adı")
            11 -> Text("× klasörü sil", color = Color(ColorTokens.actionTextColor().toULong()))
            12 -> Text("+ klasör", color = Color(ColorTokens.actionTextColor().toULong()))
            13 -> IconLabel(
                iconRes = R.drawable.ic_vec_camera,
                size = 23.dp,
                contentDescription = "Kamerayla hikâye paylaş",
                tint = Color(ColorTokens.iconTintColor().toULong()),
            )

            14 -> IconLabel(
                iconRes = R.drawable.ic_vec_edit,
                size = 25.dp,
                contentDescription = "Yeni sohbet",
                tint = Color(if (ThemeManager.getTheme() == "classic") {
                    CallColors.primary2
                } else {
                    ColorPalette.colorHighlight
                }.toULong()),
            )

            15 -> Text("Yazı veya fotoğraf açıklaması")
            16 -> Text("Hikâye paylaş")
            17 -> Text("Yazı (isteğe bağlı)")
            18 -> Text("Mevcut PIN")
            19 -> Text("PIN")
            20 -> Text("Fotoğraf gönder")
            21 -> Text("PIN tekrar")
            22 -> Text("Yedek şifresi")
            23 -> Text("Şifre tekrar")
            24 -> Text("Geri yükleme şifresi")
            25 -> Text("Kullanıcı adı veya e-posta")
            26 -> Text("Altyazı ekle")
            27 -> MediaComposables.showHelpButton()
            // Kind 28 emits nothing, leaving the slot empty.
            28 -> Unit
            else -> IconLabel(
                iconRes = R.drawable.ic_vec_back,
                size = 26.dp,
                contentDescription = "Görüşmeyi küçült",
                tint = Color(CallColors.white.toULong()),
            )
        }
    }
}
