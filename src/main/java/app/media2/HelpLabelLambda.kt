/*
 * Renders one label chosen by index inside a composable call. Most indices show a fixed text, 21
 * and 22 read string resources, 2, 15 and 27 draw icons, and 11 emits nothing. Any index not
 * listed, including negatives and values above 28, falls through to the final text.
 */
package app.media2

import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.unit.dp
import app.welvitro.android.R

class HelpLabelLambda(val index: Int) {
    @Composable
    operator fun invoke() {
        when (index) {
            0 -> Text(text = "Mesajı hatırlat")
            1 -> Text(text = "+ Yeni konu")
            // Tint depends on the current theme: "classic" uses CallColors.warning, any other
            // theme ColorPalette.colorInfo; the value is passed to Color as its raw packed ULong.
            2 -> IconLabel(R.drawable.ic_vec_close, contentDescription = "Yanıtı kapat", size = 20.dp, tint = Color((if (ThemeManager.getTheme() == "classic") CallColors.warning else ColorPalette.colorInfo).toULong()))
            3 -> Text(text = "Anket")
            4 -> Text(text = "Soru")
            5 -> Text(text = "Seçenek 1")
            6 -> Text(text = "Seçenek 2")
            7 -> Text(text = "Etkinlik")
            8 -> Text(text = "Başlık")
            9 -> Text(text = "Zaman")
            10 -> Text(text = "Yer")
            // Empty content.
            11 -> Unit
            12 -> Text(text = "Konum paylaş")
            13 -> Text(text = "PIN")
            14 -> Text(text = "Yeni konu")
            // Same theme rule as index 2, but with CallColors.accent or ColorPalette.colorSuccess
            // and a slightly larger size.
            15 -> IconLabel(R.drawable.ic_vec_down, contentDescription = "En yeni mesaja in", size = 22.dp, tint = Color((if (ThemeManager.getTheme() == "classic") CallColors.accent else ColorPalette.colorSuccess).toULong()))
            16 -> Text(text = "Üyeyi gruptan çıkar")
            17 -> Text(text = "Konunun adı")
            18 -> Text(text = "Güvenlik kodu")
            19 -> Text(text = "Yıldızlı mesajlar")
            20 -> Text(text = "Sohbette ara")
            // Resource lookups follow the device locale, unlike the fixed texts around them.
            21 -> Text(text = stringResource(R.string.diagnostics_help))
            22 -> Text(text = stringResource(R.string.emoji_search))
            23 -> Text(text = "Telefon (ülke koduyla)")
            24 -> Text(text = "6 haneli SMS kodu")
            25 -> Text(text = "Bulanıklaştır")
            26 -> Text(text = "Çiz")
            // Unlike index 2, this close icon has no content description and a fixed white tint.
            27 -> IconLabel(
                iconRes = R.drawable.ic_vec_close,
                size = 24.dp,
                tint = Color.White,
            )
            // Index 28 is the last explicit case; everything else renders the fallback text below.
            28 -> Text(text = "İlet")
            else -> Text(text = "E-posta")
        }
    }
}
