package app.media2

import androidx.compose.foundation.layout.RowScope

/** A text button's label (kind 2, the one the callers build): [text] as it is, in the button's content colour. */
class ButtonContent(private val text: String, @Suppress("UNUSED_PARAMETER") kind: Int) : Function3<RowScope, u2.q_2, Int, Unit> {
    override fun invoke(scope: RowScope, composer: u2.q_2, changed: Int) {
        if (composer.S(changed and 1, (changed and 17) != 16)) {
            r2.u4_2.b(text, null, 0L, 0L, null, null, null, 0L, null, 0L, 0, false, 0, 0, null, composer, 0, 0, 131070)
        } else {
            composer.V()
        }
    }
}
