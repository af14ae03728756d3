package app.actions

import app.media2.CallColors
import app.media2.ColorPalette
import app.media2.IconLabel
import app.media2.EmptyState
import app.media2.ThemeManager
import app.welvitro.android.R
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.width
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.unit.dp
import r2.u4_2
import u4.k_2

// Label content for buttons and list items, one per variant.
// The scope is the receiver of the enclosing button or list item.

class ButtonLabelLambda(private val variant: Int) : @Composable (Any) -> Unit {
    /**
     * The compiled (scope, composer, changed) form, as the ComposableLambdas wrappers (c3.i_2) call a button's content;
     * the Compose compiler gives a class of a composable function type no such bridge.
     */
    operator fun invoke(scope: Any?, composer: Any?, changed: Any?): Any? {
        u2.q_2.call(composer as androidx.compose.runtime.Composer, 0) { invoke(scope!!) }
        return Unit
    }

    @Composable
    override operator fun invoke(scope: Any) {
        // The variant is fixed at construction, so callers depend on these index numbers;
        // renumbering a branch changes the label every caller with that index shows.
        when (variant) {
            0 -> { // Sohbetlere dön
                IconLabel(
                    iconRes = R.drawable.ic_vec_back,
                    contentDescription = null,
                    size = 20.dp,
                    tint = Color(ColorTokens.textColor.toULong())
                )
                Spacer(Modifier.width(8.dp))
                u4_2.b("Sohbetlere dön", color = ColorTokens.textColor)
            }
            1 -> { // Davet karekodunu kopyala
                u4_2.b("Davet karekodunu kopyala", color = ColorTokens.textColor)
            }
            2 -> { // Kod gelmedi? Telefonum arasın
                u4_2.b("Kod gelmedi? Telefonum arasın", color = ColorTokens.textColor)
            }
            3 -> { // Kamera
                u4_2.b("Kamera", color = ColorTokens.textColor)
            }
            4 -> { // Fotoğraf
                u4_2.b("Fotoğraf", color = ColorTokens.textColor)
            }
            5 -> { // Vazgeç
                // No colour argument here, unlike variant 7, which shows the same text in the
                // muted colour.
                u4_2.b("Vazgeç")
            }
            6 -> { // Video
                u4_2.b("Video", color = ColorTokens.textColor)
            }
            7 -> { // Vazgeç
                u4_2.b("Vazgeç", color = ColorTokens.mutedTextColor)
            }
            8 -> { // Kapat
                u4_2.b("Kapat", color = ColorTokens.textColor)
            }
            9 -> { // Henüz arama yok
                EmptyState(R.drawable.ic_vec_call, "Henüz arama yok", "Bir sohbetten sesli veya görüntülü ara. Arama geçmişin burada durur.", 72)
            }
            10 -> { // Kilidi kapat
                // A fixed ARGB colour, not a ColorTokens value, so this label keeps the same
                // colour whatever the theme.
                u4_2.b("Kilidi kapat", color = Color(0xFFF15C6D))
            }
            11 -> { // Numarayı değiştir
                u4_2.b("Numarayı değiştir", color = ColorTokens.mutedTextColor)
            }
            12 -> { // PIN belirle
                u4_2.b("PIN belirle", fontWeight = k_2.f)
            }
            13 -> { // Oluştur ve yükle
                u4_2.b("Oluştur ve yükle", fontWeight = k_2.f)
            }
            14 -> { // Sadece dosya kaydet
                u4_2.b("Sadece dosya kaydet", color = ColorTokens.textColor)
            }
            15 -> { // Buluttan geri yükle
                u4_2.b("Buluttan geri yükle", color = ColorTokens.textColor)
            }
            16 -> { // Dosyadan geri yükle
                u4_2.b("Dosyadan geri yükle", color = ColorTokens.textColor)
            }
            17 -> { // Geç
                u4_2.b("Geç")
            }
            18 -> { // Kaldır
                u4_2.b("Kaldır")
            }
            19 -> { // Hesap ekle
                u4_2.b("Hesap ekle")
            }
            20 -> { // account_safety_privacy
                // Variants 20 to 23 take their text from string resources and follow the device
                // locale; every other branch shows a fixed literal.
                u4_2.b(stringResource(R.string.account_safety_privacy))
            }
            21 -> { // account_safety_terms
                u4_2.b(stringResource(R.string.account_safety_terms))
            }
            22 -> { // account_safety_licenses
                u4_2.b(stringResource(R.string.account_safety_licenses))
            }
            23 -> { // account_safety_delete
                u4_2.b(stringResource(R.string.account_safety_delete))
            }
            24 -> { // Vazgeç
                // The theme is read on every composition, so the colour follows the current theme:
                // "classic" gets the warning colour, any other value the info colour.
                u4_2.b("Vazgeç", color = if (ThemeManager.getTheme() == "classic") CallColors.warning else ColorPalette.colorInfo)
            }
            25 -> { // Kullan
                u4_2.b("Kullan", fontWeight = k_2.f)
            }
            26 -> { // Ayrıl
                u4_2.b("Ayrıl")
            }
            27 -> { // Vazgeç
                u4_2.b("Vazgeç")
            }
            28 -> { // Gönder
                u4_2.b("Gönder")
            }
            else -> {
                u4_2.b("Vazgeç")
            }
        }
    }
}
