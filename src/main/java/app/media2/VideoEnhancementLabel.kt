package app.media2

import androidx.compose.material3.Text
import androidx.compose.runtime.Composable

/** The call banner button's label: the video enhancement level (0..2) the call controls cycle. */
class VideoEnhancementLabel(val mode: Int) : Function3<Any?, u2.q_2, Int, Unit> {
    /** As button content from hand-expanded code (c3.o_2.d): the label below with that composer. */
    override fun invoke(scope: Any?, composer: u2.q_2, changed: Int) = u2.q_2.call(composer, changed) { invoke() }

    @Composable
    fun invoke() {
        Text(
            "Görüntü iyileştirme: " + when (mode) {
                0 -> "kapalı"
                1 -> "hafif"
                else -> "güçlü"
            }
        )
    }
}
