/*
 * Renders one button label chosen by an integer variant fixed at construction. invoke passes the
 * composer and change flags to u2.q_2.call along with a lambda that runs Content. For some
 * variants the label color depends on ThemeManager.theme: when it equals "classic", a CallColors
 * entry is used, otherwise a ColorPalette entry.
 */
package app.media2

import androidx.compose.foundation.layout.RowScope
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.Composer
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.res.stringResource
import app.welvitro.android.R

// Button label content; the variant selects which label is shown.
internal class TextButtonContent(private val variant: Int) : Function3<RowScope, Composer, Int, Unit> {
    /**
     * The RowScope received here is forwarded to Content; the composer and changed arguments go to
     * u2.q_2.call.
     */
    override fun invoke(scope: RowScope, composer: Composer, changed: Int) = u2.q_2.call(composer, changed) { Content(scope) }

    @Composable
    private fun Content(scope: RowScope) {
        // Variant is immutable, so a given instance always takes the same branch on every
        // composition.
        when (variant) {
            0 -> Text("Kapat")
            1 -> Text("Kabul et")
            // The chosen palette value goes through toULong and is passed to Color, which reads it
            // as a packed color value.
            2 -> Text(
                "Kapat",
                color = Color((if (ThemeManager.theme == "classic") CallColors.warning else ColorPalette.colorInfo).toULong())
            )

            3 -> Text(
                "Sil",
                color = Color((if (ThemeManager.theme == "classic") CallColors.white else ColorPalette.colorError).toULong())
            )

            4 -> Text(
                "Engelle",
                color = Color((if (ThemeManager.theme == "classic") CallColors.white else ColorPalette.colorError).toULong())
            )

            5 -> Text(
                "Şikâyet et",
                color = Color((if (ThemeManager.theme == "classic") CallColors.white else ColorPalette.colorError).toULong())
            )

            6 -> Text("Kapat")
            7 -> Text(
                "Görsel yüklenemedi · tekrar",
                color = Color((if (ThemeManager.theme == "classic") CallColors.background else ColorPalette.colorBackground).toULong())
            )

            8 -> Text("Yüzen görüşme penceresi izni (Android ayarı)")
            9 -> Text("Yeniden kontrol et")
            10 -> Text("Numarayı değiştir")
            // Variants 11 and 12 read their text from string resources; every other branch uses a
            // literal string.
            11 -> Text(stringResource(R.string.map_retry))
            12 -> Text(stringResource(R.string.map_load))
            // Variants 13, 15 and 16 are always white, whatever the theme.
            13 -> Text("Vazgeç", color = Color.White)
            14 -> Text("Uygula")
            15 -> Text("90°", color = Color.White)
            16 -> Text("Geri al", color = Color.White)
            17 -> Text("Vazgeç")
            18 -> Text("Girişe dön")
            19 -> Text("Kurtarma kodu gönder")
            20 -> Text("Parolayı değiştir ve oturumları kapat")
            21 -> Text("Yeni kod iste / e-postayı değiştir")
            22 -> Text("Girişe dön")
            23 -> Text("Şifreyi değiştir")
            24 -> Text("Hesabımı kalıcı olarak sil")
            // This color comes from the MaterialTheme color scheme rather than ThemeManager.
            25 -> Text("Sil", color = MaterialTheme.colorScheme.error)
            26 -> Text("Vazgeç")
            27 -> Text(
                "← Topluluklar",
                color = Color((if (ThemeManager.theme == "classic") CallColors.background else ColorPalette.colorBackground).toULong())
            )

            // Any variant outside 0..28, such as 29 or -1, falls through to the else label.
            28 -> Text("Aç")
            else -> Text("Katıl")
        }
    }
}
