/*
 * Renders one dialog text fragment per kind as a two-argument lambda, most often taking a composer
 * and an Int of flags. The stored text is emitted through r2.u4_2.b, sometimes with a fixed
 * suffix, a color or padding. Kind 2 builds an icon-and-text row node by hand, and kinds 4 and 5
 * hand the text to ChatScreens. Kind 10 works differently: it takes an ApiClient and a token and
 * returns a parsed community. Wherever the flags are checked and composer.S returns false,
 * composer.V is called and nothing is emitted.
 */
package app.actions

import app.welvitro.android.R
import u2.q_2
import app.chat2.ApiClient
import app.chat2.JsonMappers
import app.media2.ColorPalette
import app.media2.IconLabel
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.unit.dp
import ui.ChatScreens

/**
 * text is fixed per instance and kind selects the branch, so one instance always renders or loads
 * the same thing.
 */
class DialogContent(val text: String, val kind: Int) : Function2<Any?, Any?, Any?> {

    // The middle argument is not used.
    constructor(text: String, @Suppress("UNUSED_PARAMETER") ignored: Int, kind: Int) : this(text, kind)

    /**
     * Both arguments are cast per branch, so a wrong type throws ClassCastException; in the
     * composer branches, second must be a non-null Int.
     */
    override fun invoke(first: Any?, second: Any?): Any? {
        when (kind) {
            0 -> {
                val composer = first as q_2
                // The low two bits of second feed composer.S. For example, second = 2 gives S(0,
                // false) and second = 3 gives S(1, true).
                if (composer.S(second as Int and 1, (second and 3) != 2)) {
                    // Only text is set here, and every other parameter stays at its zero or null
                    // value; kinds 1, 7, 8, 11, 12 and the default emit text in exactly the same
                    // way.
                    r2.u4_2.b(text, null, 0L, 0L, null, null, null, 0L, null, 0L, 0, false, 0, 0, null, composer, 0, 0, 131070)
                } else composer.V()
                return Unit
            }

            1 -> {
                val composer = first as q_2
                if (composer.S(second as Int and 1, (second and 3) != 2)) {
                    r2.u4_2.b(text, null, 0L, 0L, null, null, null, 0L, null, 0L, 0, false, 0, 0, null, composer, 0, 0, 131070)
                } else composer.V()
                return Unit
            }

            2 -> { // row with an info icon and the text
                val composer = first as q_2
                if (composer.S(second as Int and 1, (second and 3) != 2)) {
                    // The row is padded by 14f and 12f from a plain Modifier.
                    val paddedModifier = androidx.compose.foundation.layout.a_2.k(Modifier, 14f, 12f)
                    val hCenter = g3.c_2.l
                    val defaultArrangement = d2.j_2.a
                    // The layout policy is built from d2.g_2(10) and the horizontal alignment read
                    // above.
                    val measurePolicy = d2.v0.a(d2.g_2(10), hCenter, composer, 54)
                    val keyHash = composer.T.hashCode()
                    val locals = composer.l()
                    val modifier = g3.a_2.c(paddedModifier, composer)
                    val nodeFactory = f4.j_2.b
                    // When the composer is inserting, a new node is created from nodeFactory;
                    // otherwise the existing node is reused, and the property calls below run in
                    // both cases.
                    composer.e0()
                    if (composer.inserting) {
                        composer.createNode(nodeFactory)
                    } else composer.useNode()
                    // The measure policy, locals and modifier are each applied with their own
                    // f4.j_2 key, in this order around the key-hash step.
                    u2.x_2.u(measurePolicy, f4.j_2.f, composer)
                    u2.x_2.u(locals, f4.j_2.e, composer)
                    val setKeyHash = f4.j_2.g
                    // keyHash is applied only on insertion or when the remembered value differs,
                    // so a recomposition with an unchanged hash skips it.
                    if (composer.inserting || composer.rememberedValue() != keyHash) {
                        s.g0_2.n(keyHash, composer, keyHash, setKeyHash)
                    }
                    u2.x_2.u(modifier, f4.j_2.d, composer)
                    // The info icon is emitted before the text, so it comes first in the row,
                    // tinted from ColorTokens.
                    q_2.call(composer, 24960) { IconLabel(R.drawable.ic_vec_info, Modifier, 21.dp, null, Color(ColorTokens.iconTintColor().toULong())) }
                    val textColor = ColorTokens.secondaryColor()
                    val fontSize = r0.f_2.s(14)
                    val fontWeight = u4.k_2.e
                    // The text uses the secondary color, a font size from r0.f_2.s(14) and the
                    // weight read above, unlike the plain text branches.
                    r2.u4_2.b(text, null, textColor, fontSize, null, fontWeight, null, 0L, null, 0L, 0, false, 0, 0, null, composer, 200064, 0, 131026)
                    composer.p(true)
                } else composer.V()
                return Unit
            }

            3 -> {
                val composer = first as q_2
                if (composer.S(second as Int and 1, (second and 3) != 2)) {
                    // text is joined to the start of a fixed message, so the message is always
                    // appended after whatever text holds.
                    r2.u4_2.b(
                        text + " gruptan çıkarılsın mı? Yeniden katılması için bir yöneticinin tekrar eklemesi gerekir. \"Yasakla\" seçersen bağlantı veya adresle de katılamaz.",
                        null, 0L, 0L, null, null, null, 0L, null, 0L, 0, false, 0, 0, null, composer, 0, 0, 131070
                    )
                } else composer.V()
                return Unit
            }

            4 -> {
                val composer = first as q_2
                // The second argument is neither cast nor checked here; the header always receives
                // u2.x_2.w(1) and the text.
                ChatScreens.header(u2.x_2.w(1), text, composer)
                return Unit
            }

            5 -> {
                val composer = first as q_2
                // Like kind 4, this delegates without any flag check, but it goes to
                // ChatScreens.detail.
                ChatScreens.detail(u2.x_2.w(1), text, composer)
                return Unit
            }

            6 -> {
                val composer = first as q_2
                if (composer.S(second as Int and 1, (second and 3) != 2)) {
                    r2.u4_2.b(
                        text + " sohbeti içe aktar",
                        null, 0L, 0L, null, null, null, 0L, null, 0L, 0, false, 0, 0, null, composer, 0, 0, 131070
                    )
                } else composer.V()
                return Unit
            }

            7 -> {
                val composer = first as q_2
                if (composer.S(second as Int and 1, (second and 3) != 2)) {
                    r2.u4_2.b(text, null, 0L, 0L, null, null, null, 0L, null, 0L, 0, false, 0, 0, null, composer, 0, 0, 131070)
                } else composer.V()
                return Unit
            }

            8 -> {
                val composer = first as q_2
                if (composer.S(second as Int and 1, (second and 3) != 2)) {
                    r2.u4_2.b(text, null, 0L, 0L, null, null, null, 0L, null, 0L, 0, false, 0, 0, null, composer, 0, 0, 131070)
                } else composer.V()
                return Unit
            }

            9 -> {
                val composer = first as q_2
                if (composer.S(second as Int and 1, (second and 3) != 2)) {
                    val accentColor = ColorPalette.accent
                    val textModifier = androidx.compose.foundation.layout.a_2.k(Modifier, 18f, 12f)
                    // This is the only plain-text branch that sets a color and a modifier: the
                    // accent color with 18f and 12f padding.
                    r2.u4_2.b(text, textModifier, accentColor, 0L, null, null, null, 0L, null, 0L, 0, false, 0, 0, null, composer, 432, 0, 131064)
                } else composer.V()
                return Unit
            }

            10 -> { // loads a community by id
                val api = first as ApiClient
                val token = second as String
                // The id in text is passed through ApiClient.encodePathSegment before it is
                // appended to the path, and the token is passed as a separate argument.
                val resp = api.callApi(
                    "/v1/communities/" + ApiClient.encodePathSegment(text), token)
                val community = resp.getJSONObject("community")
                // Returns whatever parseCommunity produces from the "community" object, not Unit,
                // so callers of kind 10 get a value back.
                return JsonMappers.parseCommunity(community)
            }

            11 -> {
                val composer = first as q_2
                if (composer.S(second as Int and 1, (second and 3) != 2)) {
                    r2.u4_2.b(text, null, 0L, 0L, null, null, null, 0L, null, 0L, 0, false, 0, 0, null, composer, 0, 0, 131070)
                } else composer.V()
                return Unit
            }

            12 -> {
                val composer = first as q_2
                if (composer.S(second as Int and 1, (second and 3) != 2)) {
                    r2.u4_2.b(text, null, 0L, 0L, null, null, null, 0L, null, 0L, 0, false, 0, 0, null, composer, 0, 0, 131070)
                } else composer.V()
                return Unit
            }

            else -> {
                // Handles every kind not listed above, including negative values and values above
                // 12, as plain text.
                val composer = first as q_2
                if (composer.S(second as Int and 1, (second and 3) != 2)) {
                    r2.u4_2.b(text, null, 0L, 0L, null, null, null, 0L, null, 0L, 0, false, 0, 0, null, composer, 0, 0, 131070)
                } else composer.V()
                return Unit
            }
        }
    }
}
