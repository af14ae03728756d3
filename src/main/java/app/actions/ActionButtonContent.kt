package app.actions

import androidx.compose.foundation.layout.RowScope
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.Composer
import androidx.compose.runtime.MutableState
import androidx.compose.ui.res.stringResource
import app.media2.LabeledItem
import app.welvitro.android.R
import app.widgets.statusDot
import java.io.File

/** Button content; each kind renders its own label or indicator. */
class ActionButtonContent(val kind: Int, val state: MutableState<*>) : Function3<RowScope, Composer, Int, Unit> {
    override fun invoke(rowScope: RowScope, composer: Composer, changed: Int) = u2.q_2.call(composer, changed) { Content(rowScope) }

    @Composable
    private fun Content(rowScope: RowScope) {
        // Each kind casts state.value to its own type: Boolean, File?, Int, List, Set, or
        // LabeledItem for kinds above 11. A state of the wrong type throws ClassCastException
        // during composition, so kind and state must be paired when constructing.
        when (kind) {
            // 0 — send toggle
            0 -> Text((state.value as Boolean).let { if (it) "Bir kez görüntülenmek üzere gönder" else "Gönder" })

            // 1 — edit / blur, relabelled once a file is set
            1 -> Text(
                if ((state.value as File?) != null) "Yeniden düzenle / bulanıklaştır" else "Bulanıklaştır / Düzenle"
            )

            // 2 — profile photo pick
            2 -> if ((state.value as Boolean)) statusDot(positive = true)
            else Text("Profil fotoğrafı seç", color = getTertiaryColor())

            // 3 — play / pause toggle
            3 -> Text(stringResource(if ((state.value as Boolean)) R.string.gif_pause else R.string.gif_play))

            // 4 — load more
            4 -> Text(if ((state.value as Boolean)) "Yükleniyor…" else "Daha fazla")

            // 5 — import is running
            5 -> Text(if ((state.value as Boolean)) "Aktarılıyor…" else "İçe aktar")

            // 6 — call diagnostics confirmation
            6 -> Text((if ((state.value as Boolean)) "Görüşme ölçümleri kopyalandı" else "Son görüşmenin bağlantı ölçümlerini kopyala"))

            // 7 — raised hand, with a skin tone modifier when the value is non-zero
            7 -> {
                // Zero gives the base emoji with U+FE0F for emoji presentation. Otherwise the
                // value is added to 0x1F3FA, so 1 to 5 map to the skin tone modifiers U+1F3FB to
                // U+1F3FF, placed straight after the base.
                val c =
                    if ((state.value as Int) == 0) "\uD83D\uDD90\uFE0F" else "\uD83D\uDD90" + (Character.toChars(
                        0x1F3FA + (state.value as Int)
                    ).concatToString())
                Text(c)
            }

            // 8 — send is busy
            8 -> Text(if ((state.value as Boolean)) "Gönderiliyor…" else "Gönder")

            // 9 — pick images (n)
            9 -> Text("Görsel seç (${(state.value as List<*>).size})")

            // 10 — scan phone contacts
            10 -> if ((state.value as Boolean)) statusDot(positive = true, true)
            else Text("Telefon rehberini tara")

            // 11 — group create
            11 -> Text("Grup oluştur (${(state.value as Set<*>).size})")

            // any other kind — item label
            else -> Text((state.value as LabeledItem).label())
        }
    }
}
