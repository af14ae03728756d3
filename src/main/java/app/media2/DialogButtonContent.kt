/*
 * Draws the label for one of many dialog and action buttons as the content lambda of a row-based
 * button, choosing it by an integer index fixed at construction. Most labels are literal Turkish
 * strings, and a few come from string resources or from roleActionLabel. Several labels also set a
 * color, and sometimes a font weight, that follow the current theme: CallColors for the classic
 * theme and ColorPalette for any other.
 */
package app.media2

import androidx.compose.material3.Text
import androidx.compose.runtime.Composer
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.unit.sp
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.foundation.layout.RowScope
import androidx.compose.ui.graphics.Color
import app.welvitro.android.R

/**
 * Each instance shows one fixed label, so every button slot needs its own instance. An index
 * outside 0..28, including a negative one, falls to the else branch and shows the same text as
 * index 14.
 */
internal class DialogButtonContent(private val index: Int) : Function3<RowScope, Composer, Int, Unit> {
    /**
     * The whole label body is handed as a lambda to u2.q_2.call together with the composer and the
     * changed flags.
     */
    override fun invoke(buttonScope: RowScope, composer: Composer, changed: Int) = u2.q_2.call(composer, changed) {
        // Several indices share the same text (0 and 2; 3, 4, 8 and 26; 14, 22 and the fallback),
        // so a text edit must be made at each index that should change.
        when (index) {
            0 -> Text(
                text = "Aç",
            )
            1 -> Text(
                text = "Gönder",
            )
            2 -> Text(
                text = "Aç",
            )
            3 -> Text(
                text = "Vazgeç",
            )
            4 -> Text(
                text = "Vazgeç",
            )
            5 -> Text(
                text = "+30 dk",
            )
            // Indices 6, 7 and 9 read string resources, so their text follows the device locale,
            // while the literal labels stay the same in every locale.
            6 -> Text(
                text = stringResource(R.string.map_choose),
            )
            7 -> Text(
                text = stringResource(R.string.map_send_point),
            )
            8 -> Text(
                text = "Vazgeç",
            )
            9 -> Text(
                text = stringResource(R.string.map_open_external),
            )
            // The theme is read at each invocation. Only the exact name classic selects
            // CallColors; any other name uses ColorPalette. The chosen value goes through toULong
            // into Color's packed form.
            10 -> Text(
                text = "Kilidi aç",
                color = Color((if (ThemeManager.getTheme() == "classic") CallColors.surface else ColorPalette.colorSurface).toULong()),
                fontWeight = FontWeight.Bold,
            )
            11 -> Text(
                text = "Geri",
                color = Color((if (ThemeManager.getTheme() == "classic") CallColors.warning else ColorPalette.colorInfo).toULong()),
            )
            12 -> Text(
                text = "Kuralları kaydet",
            )
            13 -> Text(
                text = "Yönetici günlüğü",
            )
            14 -> Text(
                text = "Kapat",
            )
            15 -> Text(
                text = "Onayla",
            )
            16 -> Text(
                text = "Reddet",
            )
            17 -> Text(
                text = "Yasağı kaldır",
            )
            // The text comes from roleActionLabel for the Leave action with false as its second
            // argument, and it is tinted with the theme's error color.
            18 -> Text(
                text = roleActionLabel(GroupMemberAction.Leave, false),
                color = Color((if (ThemeManager.getTheme() == "classic") CallColors.error else ColorPalette.colorError).toULong()),
                fontWeight = FontWeight.SemiBold,
            )
            19 -> Text(
                text = "Davet bağlantısı oluştur",
                color = Color((if (ThemeManager.getTheme() == "classic") CallColors.surface else ColorPalette.colorSurface).toULong()),
                fontWeight = FontWeight.SemiBold,
            )
            20 -> Text(
                text = "Paylaş",
                color = Color((if (ThemeManager.getTheme() == "classic") CallColors.surface else ColorPalette.colorSurface).toULong()),
            )
            21 -> Text(
                text = "Yenile",
                color = Color((if (ThemeManager.getTheme() == "classic") CallColors.surface else ColorPalette.colorSurface).toULong()),
            )
            22 -> Text(
                text = "Kapat",
                color = Color((if (ThemeManager.getTheme() == "classic") CallColors.error else ColorPalette.colorError).toULong()),
            )
            23 -> Text(
                text = "Adresi kaydet",
                color = Color((if (ThemeManager.getTheme() == "classic") CallColors.surface else ColorPalette.colorSurface).toULong()),
                fontWeight = FontWeight.SemiBold,
            )
            // Remove and ban use the error color, as do 18 and 22. The surface-colored labels (10,
            // 19–21, 23, 27) differ only in text and weight.
            24 -> Text(
                text = "Çıkar",
                color = Color((if (ThemeManager.getTheme() == "classic") CallColors.error else ColorPalette.colorError).toULong()),
            )
            25 -> Text(
                text = "Yasakla",
                color = Color((if (ThemeManager.getTheme() == "classic") CallColors.error else ColorPalette.colorError).toULong()),
            )
            26 -> Text(
                text = "Vazgeç",
            )
            // This is the only label that sets a 12 sp font size; every other label keeps Text's
            // default size.
            27 -> Text(
                text = "Güvenlik kodunu göster",
                color = Color((if (ThemeManager.getTheme() == "classic") CallColors.surface else ColorPalette.colorSurface).toULong()),
                fontSize = 12.sp,
            )
            // Index 28 is the highest mapped value, and it takes the default color and weight.
            28 -> Text(
                text = "Doğruladım",
            )
            else -> Text(
                text = "Kapat",
            )
        }
    }
}
