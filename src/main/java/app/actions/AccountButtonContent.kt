/*
 * Supplies the label for one of two account-type buttons inside a row: position 0 shows "Telefon"
 * and any other position shows "Hesap". The shared MutableIntState decides which of the two labels
 * gets the tertiary color token, and the other gets the secondary one.
 */
package app.actions

import r2.u4_2

class AccountButtonContent(
    val state: androidx.compose.runtime.MutableIntState,
    val index: Int,
) : Function3<androidx.compose.foundation.layout.RowScope, u2.q_2, Int, Unit> {
    override fun invoke(
        scope: androidx.compose.foundation.layout.RowScope,
        composer: u2.q_2,
        changed: Int,
    ): Unit {
        // Emit the label only when this group cannot be skipped
        if (composer.S(changed and 1, (changed and 0x11) != 16)) {
            // Any index other than 0, including negatives or 2, takes the "Hesap" branch, which is
            // highlighted only when state is 1.
            when (index) {
                0 -> u4_2.b(
                    "Telefon",
                    null,
                    if (state.intValue == 0) {
                        ColorTokens.tertiaryColor()
                    } else {
                        ColorTokens.secondaryColor()
                    },
                    0L, null, u4.k_2.e, null, 0L, null, 0L, 0, false, 0, 0, null,
                    composer, 196614, 0, 131034,
                )
                else -> u4_2.b(
                    "Hesap",
                    null,
                    if (state.intValue == 1) {
                        ColorTokens.tertiaryColor()
                    } else {
                        ColorTokens.secondaryColor()
                    },
                    0L, null, u4.k_2.e, null, 0L, null, 0L, 0, false, 0, 0, null,
                    composer, 196614, 0, 131034,
                )
            }
        } else {
            composer.V()
        }
        return Unit
    }
}
