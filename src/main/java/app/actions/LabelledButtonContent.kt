/*
 * Maps a fixed integer index to one of the Turkish button labels below and passes it, along with
 * optional color, size and other arguments, to u4_2.b inside a row. Because index is a val set at
 * construction, each instance always shows the same label. The when block is the only place this
 * mapping is kept.
 */
package app.actions

import r2.u4_2

/**
 * index is the only input. Values 0 to 28 pick a specific label, and every other value, negatives
 * included, gets "Kabul et", so an out-of-range index never throws.
 */
class LabelledButtonContent(val index: Int) : Function3<androidx.compose.foundation.layout.RowScope, u2.q_2, Int, Unit> {
    override fun invoke(
        scope: androidx.compose.foundation.layout.RowScope,
        composer: u2.q_2,
        changed: Int,
    ): Unit {
        // Emit the label only when this group cannot be skipped
        if (composer.S(changed and 1, (changed and 0x11) != 16)) {
            when (index) {
                // Plain cases leave every optional argument at 0L or null and end with 6 and
                // 131070. Cases that set an extra argument also end with different integers, so
                // when adding a case, copy one that sets the same arguments.
                0 -> u4_2.b("Gönder", null, 0L, 0L, null, null, null, 0L, null, 0L, 0, false, 0, 0, null, composer, 6, 0, 131070)
                // "Vazgeç" appears at indices 1, 5, 8 and 25. Labels are chosen purely by
                // position, so renumbering any case changes what existing index values show.
                1 -> u4_2.b("Vazgeç", null, 0L, 0L, null, null, null, 0L, null, 0L, 0, false, 0, 0, null, composer, 6, 0, 131070)
                // Indices 2, 18, 19, 22 and 26 pass u4.k_2.f as the sixth argument, and with it
                // 196614 and 131038 in place of 6 and 131070.
                2 -> u4_2.b("Kilidi aç", null, 0L, 0L, null, u4.k_2.f, null, 0L, null, 0L, 0, false, 0, 0, null, composer, 196614, 0, 131038)
                3 -> u4_2.b("Bağla", null, 0L, 0L, null, null, null, 0L, null, 0L, 0, false, 0, 0, null, composer, 6, 0, 131070)
                4 -> u4_2.b("Reddet", null, 0L, 0L, null, null, null, 0L, null, 0L, 0, false, 0, 0, null, composer, 6, 0, 131070)
                5 -> u4_2.b("Vazgeç", null, 0L, 0L, null, null, null, 0L, null, 0L, 0, false, 0, 0, null, composer, 6, 0, 131070)
                // This color comes from a raw literal through n3.g0_2.d, as in index 20, rather
                // than from ColorTokens.
                6 -> u4_2.b("Bulut yedeğini sil", null, n3.g0_2.d(4294007917L), 0L, null, null, null, 0L, null, 0L, 0, false, 0, 0, null, composer, 390, 0, 131066)
                7 -> u4_2.b("Katıl", null, 0L, 0L, null, null, null, 0L, null, 0L, 0, false, 0, 0, null, composer, 6, 0, 131070)
                8 -> u4_2.b("Vazgeç", null, 0L, 0L, null, null, null, 0L, null, 0L, 0, false, 0, 0, null, composer, 6, 0, 131070)
                9 -> u4_2.b("Aç", null, 0L, 0L, null, null, null, 0L, null, 0L, 0, false, 0, 0, null, composer, 6, 0, 131070)
                10 -> u4_2.b("+30 dk", null, 0L, 0L, null, null, null, 0L, null, 0L, 0, false, 0, 0, null, composer, 6, 0, 131070)
                11 -> u4_2.b("Kapat", null, 0L, 0L, null, null, null, 0L, null, 0L, 0, false, 0, 0, null, composer, 6, 0, 131070)
                12 -> u4_2.b("Sil ve yenisini çek", null, 0L, 0L, null, null, null, 0L, null, 0L, 0, false, 0, 0, null, composer, 6, 0, 131070)
                // Indices 13 to 15, 21, 27, 28 and the fallback use tertiaryColor(), while 16 and
                // 23 use secondaryColor(). Those that set only the color end with 131066.
                13 -> u4_2.b("Şifremi unuttum", null, ColorTokens.tertiaryColor(), 0L, null, null, null, 0L, null, 0L, 0, false, 0, 0, null, composer, 6, 0, 131066)
                14 -> u4_2.b("Sesli arama ile doğrula", null, ColorTokens.tertiaryColor(), 0L, null, null, null, 0L, null, 0L, 0, false, 0, 0, null, composer, 6, 0, 131066)
                15 -> u4_2.b("Kullanıcı adı linkini paylaş", null, ColorTokens.tertiaryColor(), 0L, null, null, null, 0L, null, 0L, 0, false, 0, 0, null, composer, 6, 0, 131066)
                16 -> u4_2.b("Fotoğrafı kaldır", null, ColorTokens.secondaryColor(), 0L, null, null, null, 0L, null, 0L, 0, false, 0, 0, null, composer, 6, 0, 131066)
                17 -> u4_2.b("Passkey ile gir", null, 0L, 0L, null, null, null, 0L, null, 0L, 0, false, 0, 0, null, composer, 6, 0, 131070)
                18 -> u4_2.b("Profili kaydet", null, 0L, 0L, null, u4.k_2.f, null, 0L, null, 0L, 0, false, 0, 0, null, composer, 196614, 0, 131038)
                19 -> u4_2.b("Karşının karekodunu tara", null, 0L, 0L, null, u4.k_2.f, null, 0L, null, 0L, 0, false, 0, 0, null, composer, 196614, 0, 131038)
                // Index 20 combines the literal color with u4.k_2.e in the sixth argument, so it
                // has its own trailing pair, 196998 and 131034.
                20 -> u4_2.b("Çıkış yap", null, n3.g0_2.d(4294007917L), 0L, null, u4.k_2.e, null, 0L, null, 0L, 0, false, 0, 0, null, composer, 196998, 0, 131034)
                // Indices 21 and 27 also pass r0.f_2.s(12) as the fourth argument, which is why
                // they end with 3078 and 131058.
                21 -> u4_2.b("Kullanım koşulları", null, ColorTokens.tertiaryColor(), r0.f_2.s(12), null, null, null, 0L, null, 0L, 0, false, 0, 0, null, composer, 3078, 0, 131058)
                22 -> u4_2.b("Kaydet ve devam et", null, 0L, 0L, null, u4.k_2.f, null, 0L, null, 0L, 0, false, 0, 0, null, composer, 196614, 0, 131038)
                23 -> u4_2.b("Daha sonra", null, ColorTokens.secondaryColor(), 0L, null, null, null, 0L, null, 0L, 0, false, 0, 0, null, composer, 6, 0, 131066)
                24 -> u4_2.b("Oluştur", null, 0L, 0L, null, null, null, 0L, null, 0L, 0, false, 0, 0, null, composer, 6, 0, 131070)
                25 -> u4_2.b("Vazgeç", null, 0L, 0L, null, null, null, 0L, null, 0L, 0, false, 0, 0, null, composer, 6, 0, 131070)
                26 -> u4_2.b("Doğrula ve gir", null, 0L, 0L, null, u4.k_2.f, null, 0L, null, 0L, 0, false, 0, 0, null, composer, 196614, 0, 131038)
                27 -> u4_2.b("Gizlilik", null, ColorTokens.tertiaryColor(), r0.f_2.s(12), null, null, null, 0L, null, 0L, 0, false, 0, 0, null, composer, 3078, 0, 131058)
                28 -> u4_2.b("Bu karekod bağlantısını aç", null, ColorTokens.tertiaryColor(), 0L, null, null, null, 0L, null, 0L, 0, false, 0, 0, null, composer, 6, 0, 131066)
                else -> u4_2.b("Kabul et", null, ColorTokens.tertiaryColor(), 0L, null, null, null, 0L, null, 0L, 0, false, 0, 0, null, composer, 6, 0, 131066)
            }
        } else {
            composer.V()
        }
        return Unit
    }
}
