/*
 * Renders one action button's label inside a Row. The variant passed to the constructor picks one
 * of 24 explicit branches (0 to 23), and each branch draws a single Text. Any other value falls to
 * a default branch. Every label except variant 21 is a fixed literal in the code. Variant 21 alone
 * reads a string resource, so only it follows the app's resource configuration. Most branches keep
 * Text's default color. Variants 0, 1, 5, 6 and 12 instead compare ThemeManager.getTheme() with
 * "classic" each time they compose.
 */
package app.media2

import androidx.compose.foundation.layout.RowScope
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.res.stringResource
import app.welvitro.android.R

/**
 * variant is fixed for the object's life, so showing a different label needs a new instance;
 * nothing checks its range.
 */
class ActionButtonContent(private val variant: Int) {
    /**
     * Declared as a RowScope extension, so it can only be called where a RowScope receiver is in
     * scope, such as inside a Row's content lambda.
     */
    @Composable
    fun RowScope.Content() {
        // Each colored branch converts the chosen palette value with toULong() and passes it to
        // Color's packed-value constructor, so the palette fields must already hold Compose packed
        // color bits; a plain ARGB number would not give the intended color.
        when (variant) {
            // Variants 0, 1 and 5 use the destructive color. Only the theme name "classic" picks
            // CallColors; every other theme name picks ColorPalette.
            0 -> Text(
                text = "\u00C7\u0131kar",
                color = Color((if (ThemeManager.getTheme() == "classic") CallColors.white else ColorPalette.colorError).toULong())
            )
            1 -> Text(
                text = "Sil",
                color = Color((if (ThemeManager.getTheme() == "classic") CallColors.white else ColorPalette.colorError).toULong())
            )
            2 -> Text(
                text = "Kopyala"
            )
            3 -> Text(
                text = "Kapat"
            )
            4 -> Text(
                text = "Belirteci yenile"
            )
            5 -> Text(
                text = "Sil",
                color = Color((if (ThemeManager.getTheme() == "classic") CallColors.white else ColorPalette.colorError).toULong())
            )
            // Variant 6 shares its text with 3 and 23 but is tinted with the warning or info color
            // rather than the error one.
            6 -> Text(
                text = "Kapat",
                color = Color((if (ThemeManager.getTheme() == "classic") CallColors.warning else ColorPalette.colorInfo).toULong())
            )
            7 -> Text(
                text = "Kullan\u0131c\u0131 ad\u0131yla ekle"
            )
            8 -> Text(
                text = "Numaradan ekle"
            )
            9 -> Text(
                text = "Kabul et ve tara"
            )
            10 -> Text(
                text = "Vazge\u00E7"
            )
            11 -> Text(
                text = "Kanal olu\u015Ftur"
            )
            // Only variant 12 uses the accent colors.
            12 -> Text(
                text = "Kay\u0131tl\u0131 mesajlar (kendine not)",
                color = Color((if (ThemeManager.getTheme() == "classic") CallColors.accent else ColorPalette.accent).toULong())
            )
            13 -> Text(
                text = "Aboneli\u011Fi y\u00F6net"
            )
            14 -> Text(
                text = "Kaydet"
            )
            15 -> Text(
                text = "Devam et"
            )
            16 -> Text(
                text = "Vazge\u00E7"
            )
            17 -> Text(
                text = "Sil"
            )
            18 -> Text(
                text = "Passkey ekle"
            )
            19 -> Text(
                text = "\u2190 \u00C7\u0131kartmalar"
            )
            20 -> Text(
                text = "GIF ara"
            )
            21 -> Text(
                text = stringResource(R.string.gif_pick)
            )
            22 -> Text(
                text = "Paketlerim"
            )
            // Variant 23 is the last explicit case; negative numbers and anything above 23 reach
            // else, which shows the same literal as 10 and 16.
            23 -> Text(
                text = "Kapat"
            )
            else -> Text(
                text = "Vazge\u00E7"
            )
        }
    }
}
