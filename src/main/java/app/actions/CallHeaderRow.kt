/*
 * Draws one call header row: a round icon box, a text column with a title and a subtitle, and a
 * round button that runs onClick. The class is itself the two-argument function the caller invokes
 * with a composer and an Int flags value. When the composer.S check passes, it sets up three
 * nested layout nodes in order (row, icon box, text column) and then the button. Each node is set
 * up with the same factory and the same four setter references. When the check fails, only
 * composer.V runs.
 */
package app.actions

import androidx.compose.ui.unit.dp

import app.welvitro.android.R

import app.media2.ClassicColors
import app.media2.IconLabel
import app.media2.DefaultColors
import app.media2.ThemeManager

/**
 * The constructor values are read only inside invoke. isVideo picks the box icon, title and
 * subtitle fill the two text lines, and onClick goes unchanged to the trailing button.
 */
class CallHeaderRow(
    val onClick: () -> Unit,
    val isVideo: Boolean,
    val title: String,
    val subtitle: String
) : (Any?, Any?) -> Unit {
    override fun invoke(p1: Any?, p2: Any?) {
        // p1 must be a u2.q_2 and p2 an Int, or these casts throw.
        val composer = p1 as u2.q_2
        val flags = p2 as Int
        if (composer.S(flags and 1, flags and 3 != 2)) {
            val modifierCompanion = androidx.compose.ui.Modifier
            val heightModifier = androidx.compose.foundation.layout.d_2.g(modifierCompanion, 58f, 0.0f, 2)
            // One value is passed in both vertical argument positions of the padding call, so the
            // two always match at 7f.
            val verticalPadding = 7f
            val rowModifier = androidx.compose.foundation.layout.a_2.m(heightModifier, 9f, verticalPadding, 5f, verticalPadding)
            val vertical = g3.c_2.l
            val rowPolicy = d2.v0.a(d2.j_2.a, vertical, composer, 48)
            val rowHash = composer.T.hashCode()
            val rowLocals = composer.l()
            val rowMaterialized = g3.a_2.c(rowModifier, composer)
            val factory = f4.j_2.b
            // Every node below is opened in this same shape: composer.e0, then composer.k(factory)
            // when composer.S is true, otherwise composer.o0. The box and the column repeat it
            // with their own policy, locals and modifier.
            composer.e0()
            if (composer.S) {
                composer.k(factory)
            } else {
                composer.o0()
            }
            val setMeasurePolicy = f4.j_2.f
            u2.x_2.u(rowPolicy, setMeasurePolicy, composer)
            val setLocals = f4.j_2.e
            u2.x_2.u(rowLocals, setLocals, composer)
            val setHash = f4.j_2.g
            // The hash setter runs when composer.S is true or when composer.P() differs from
            // rowHash. An equal stored hash therefore skips the s.g0_2.n call.
            if (composer.S || composer.P() != rowHash) {
                s.g0_2.n(rowHash, composer, rowHash, setHash)
            }
            val setModifier = f4.j_2.d
            u2.x_2.u(rowMaterialized, setModifier, composer)
            val sizeModifier = androidx.compose.foundation.layout.d_2.k(modifierCompanion, 42f)
            val circle = k2.e_2.a
            val clipped = x3.c_2.h(sizeModifier, circle)
            val iconBackground = ColorTokens.muted()
            val rectangle = n3.g0_2.a_3
            // The 42f size modifier is clipped to the circle shape first, and only then given the
            // muted background. The fill therefore follows the round outline.
            val iconBoxModifier = androidx.compose.foundation.a_2.b(clipped, iconBackground, rectangle)
            val boxPolicy = d2.q_2.d(g3.c_2.e, false)
            val boxHash = composer.T.hashCode()
            val boxLocals = composer.l()
            val boxMaterialized = g3.a_2.c(iconBoxModifier, composer)
            composer.e0()
            if (composer.S) {
                composer.k(factory)
            } else {
                composer.o0()
            }
            u2.x_2.u(boxPolicy, setMeasurePolicy, composer)
            u2.x_2.u(boxLocals, setLocals, composer)
            if (composer.S || composer.P() != boxHash) {
                s.g0_2.n(boxHash, composer, boxHash, setHash)
            }
            u2.x_2.u(boxMaterialized, setModifier, composer)
            // isVideo true selects the video drawable and false the call drawable. Either is drawn
            // at 22f inside the 42f box.
            val iconRes = if (isVideo) R.drawable.ic_vec_video else R.drawable.ic_vec_call
            val iconSize = 22f
            u2.q_2.call(composer, 3456) {
                // Only the exact theme string "classic" selects ClassicColors.accent; any other
                // value uses DefaultColors.accent. The theme is read each time this block runs.
                IconLabel(iconRes, size = iconSize.dp, tint = if (ThemeManager.getTheme() == "classic") ClassicColors.accent else DefaultColors.accent)
            }
            composer.p(true)
            if (!(1.0f > 0.0)) {
                e2.a_2.a("invalid weight; must be greater than zero")
            }
            // The column gets weight 1.0f with fill true plus a modifier built from 10f, so it
            // sits between the icon box and the button.
            val textModifier = androidx.compose.foundation.layout.a_2.l(androidx.compose.foundation.layout.b_2.weight(1.0f, true), 10f, 0.0f, 2)
            val columnPolicy = d2.w_2.a(d2.j_2.c, g3.c_2.n, composer, 0)
            val columnHash = composer.T.hashCode()
            val columnLocals = composer.l()
            val columnMaterialized = g3.a_2.c(textModifier, composer)
            composer.e0()
            if (composer.S) {
                composer.k(factory)
            } else {
                composer.o0()
            }
            u2.x_2.u(columnPolicy, setMeasurePolicy, composer)
            u2.x_2.u(columnLocals, setLocals, composer)
            if (composer.S || composer.P() != columnHash) {
                s.g0_2.n(columnHash, composer, columnHash, setHash)
            }
            u2.x_2.u(columnMaterialized, setModifier, composer)
            val titleWeight = u4.k_2.e
            val titleSize = r0.f_2.s(15)
            // The title passes titleWeight and 0L for colour, while the subtitle call below passes
            // subtitleColor and no weight. Both calls pass 1 in the same argument position.
            r2.u4_2.b(
                title, null, 0L, titleSize, null, titleWeight, null, 0L, null, 0L, 2, false, 1, 0, null,
                composer, 199680, 3120, 120790
            )
            val subtitleColor = ColorTokens.muted()
            val subtitleSize = r0.f_2.s(12)
            r2.u4_2.b(
                subtitle, null, subtitleColor, subtitleSize, null, null, null, 0L, null, 0L, 0, false, 1, 0, null,
                composer, 3072, 3072, 122866
            )
            composer.p(true)
            // The button background is clipped to the same circle shape. Its colour is built from
            // 0.16f and the theme's primary colour value, and as with the icon tint, only
            // "classic" picks ClassicColors.
            val buttonModifier = androidx.compose.foundation.a_2.b(
                x3.c_2.h(modifierCompanion, circle),
                n3.q_2.b(0.16f, (if (ThemeManager.getTheme() == "classic") ClassicColors.primary else DefaultColors.primary).value.toLong()),
                rectangle
            )
            // The icon comes from callIcon, so the button shows the call glyph even when isVideo
            // is true.
            r2.b3_2.e(onClick, buttonModifier, false, null, callIcon, composer, 196608, 28)
            composer.p(true)
        } else {
            composer.V()
        }
        return Unit
    }

    /**
     * callIcon is created once in the companion and shared by every instance. The theme is read
     * when the lambda runs, not when it is created.
     */
    private companion object {
        /** The call-back button's icon: the call glyph in the theme's accent. */
        val callIcon: @androidx.compose.runtime.Composable () -> Unit = {
            IconLabel(R.drawable.ic_vec_call, size = 20.dp, contentDescription = "Ara", tint = if (ThemeManager.getTheme() == "classic") ClassicColors.accent else DefaultColors.accent)
        }
    }
}
