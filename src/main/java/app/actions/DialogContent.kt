package app.actions

import app.welvitro.android.R
import colors.ColorPalette
import compose.ComposeUtils
import u2.q_2
import app.chat2.ApiClient
import app.chat2.JsonMappers
import nodes.NodeOps
import rows.Arrangements
import rows.RowPolicies
import rows.Spacing
import support.NodeHelpers
import typography.FontWeights
import ui.ChatScreens
import ui.IconViews
import ui.Palette
import uikit.Alignments
import uikit.BaseModifier
import uikit.ModifierSupport
import units.TextUnits
import widgets.TextViews

/**
 * These are two-argument callbacks selected by kind. Most of them draw the captured text through a
 * composer, and kind 10 makes an API call instead.
 */
class DialogContent(val text: String, val kind: Int) : Function2<Any?, Any?, Any?> {

    // The middle argument is not used.
    constructor(text: String, @Suppress("UNUSED_PARAMETER") ignored: Int, kind: Int) : this(text, kind)

    /**
     * In the composer branches, second is an Int of flags. shouldCompose gets flags & 1 and
     * whether flags & 3 differs from 2. For example, flags 2 gives (0, false) and flags 3 gives
     * (1, true). When it returns false the group is skipped and no text is emitted.
     */
    override fun invoke(first: Any?, second: Any?): Any? {
        when (kind) {
            0 -> {
                val composer = first as q_2
                if (composer.S(second as Int and 1, (second and 3) != 2)) {
                    TextViews.text(text, null, 0L, 0L, null, null, null, 0L, null, 0L, 0, false, 0, 0, null, composer, 0, 0, 131070)
                } else composer.V()
                return Unit
            }

            1 -> {
                val composer = first as q_2
                if (composer.S(second as Int and 1, (second and 3) != 2)) {
                    TextViews.text(text, null, 0L, 0L, null, null, null, 0L, null, 0L, 0, false, 0, 0, null, composer, 0, 0, 131070)
                } else composer.V()
                return Unit
            }

            2 -> { // row with an info icon and the text
                val composer = first as q_2
                if (composer.S(second as Int and 1, (second and 3) != 2)) {
                    val paddedModifier = androidx.compose.foundation.layout.a_2.k(BaseModifier, 14, 12)
                    val hCenter = Alignments.centerVertically
                    val defaultArrangement = Arrangements.start
                    val measurePolicy = RowPolicies.rowPolicy(Spacing(10), hCenter, composer, 54)
                    val keyHash = composer.T.hashCode()
                    val locals = composer.l()
                    val modifier = ModifierSupport.materialize(paddedModifier, composer)
                    val nodeFactory = NodeOps.create
                    // The node is created only while inserting. On recomposition the existing node
                    // is reused, and the updates below then apply only changed values.
                    composer.e0()
                    if (composer.inserting) {
                        composer.createNode(nodeFactory)
                    } else composer.useNode()
                    ComposeUtils.update(measurePolicy, NodeOps.setMeasurePolicy, composer)
                    ComposeUtils.update(locals, NodeOps.setLocals, composer)
                    val setKeyHash = NodeOps.setKeyHash
                    // The key hash is reapplied only on insertion or when the remembered value
                    // differs, so an unchanged recomposition leaves it alone.
                    if (composer.inserting || composer.rememberedValue() != keyHash) {
                        NodeHelpers.applyKeyHash(keyHash, composer, keyHash, setKeyHash)
                    }
                    ComposeUtils.update(modifier, NodeOps.setModifier, composer)
                    // The icon has to be emitted before the text so that it sits at the start of
                    // the row.
                    IconViews.icon(R.drawable.ic_vec_info, null, 21, null, Palette.iconTint, composer, 24960, 10)
                    val textColor = Palette.secondaryText
                    val fontSize = TextUnits.sp(14)
                    val fontWeight = FontWeights.labelWeight
                    TextViews.text(text, null, textColor, fontSize, null, fontWeight, null, 0L, null, 0L, 0, false, 0, 0, null, composer, 200064, 0, 131026)
                    // This closes the node opened by beginNode. The two calls must stay paired on
                    // this path.
                    composer.p(true)
                } else composer.V()
                return Unit
            }

            3 -> {
                val composer = first as q_2
                if (composer.S(second as Int and 1, (second and 3) != 2)) {
                    TextViews.text(
                        text + " gruptan çıkarılsın mı? Yeniden katılması için bir yöneticinin tekrar eklemesi gerekir. \"Yasakla\" seçersen bağlantı veya adresle de katılamaz.",
                        null, 0L, 0L, null, null, null, 0L, null, 0L, 0, false, 0, 0, null, composer, 0, 0, 131070
                    )
                } else composer.V()
                return Unit
            }

            4 -> {
                val composer = first as q_2
                // Kinds 4 and 5 call the screen functions directly without checking shouldCompose.
                // They pass updateFlags(1) in place of the incoming flags.
                ChatScreens.header(ComposeUtils.updateFlags(1), text, composer)
                return Unit
            }

            5 -> {
                val composer = first as q_2
                ChatScreens.detail(ComposeUtils.updateFlags(1), text, composer)
                return Unit
            }

            6 -> {
                val composer = first as q_2
                if (composer.S(second as Int and 1, (second and 3) != 2)) {
                    TextViews.text(
                        text + " sohbeti içe aktar",
                        null, 0L, 0L, null, null, null, 0L, null, 0L, 0, false, 0, 0, null, composer, 0, 0, 131070
                    )
                } else composer.V()
                return Unit
            }

            7 -> {
                val composer = first as q_2
                if (composer.S(second as Int and 1, (second and 3) != 2)) {
                    TextViews.text(text, null, 0L, 0L, null, null, null, 0L, null, 0L, 0, false, 0, 0, null, composer, 0, 0, 131070)
                } else composer.V()
                return Unit
            }

            8 -> {
                val composer = first as q_2
                if (composer.S(second as Int and 1, (second and 3) != 2)) {
                    TextViews.text(text, null, 0L, 0L, null, null, null, 0L, null, 0L, 0, false, 0, 0, null, composer, 0, 0, 131070)
                } else composer.V()
                return Unit
            }

            9 -> {
                val composer = first as q_2
                if (composer.S(second as Int and 1, (second and 3) != 2)) {
                    val accentColor = ColorPalette.accent
                    val textModifier = androidx.compose.foundation.layout.a_2.k(BaseModifier, 18, 12)
                    TextViews.text(text, textModifier, accentColor, 0L, null, null, null, 0L, null, 0L, 0, false, 0, 0, null, composer, 432, 0, 131064)
                } else composer.V()
                return Unit
            }

            10 -> { // loads a community by id
                // Here first is the API client and second the token, unlike the composer branches.
                val api = first as ApiClient
                val token = second as String
                val resp = api.callApi(
                    "/v1/communities/" + ApiClient.encodePathSegment(text), token)
                // A response without a "community" object makes getJSONObject throw JSONException,
                // which reaches the caller.
                val community = resp.getJSONObject("community")
                return JsonMappers.parseCommunity(community)
            }

            11 -> {
                val composer = first as q_2
                if (composer.S(second as Int and 1, (second and 3) != 2)) {
                    TextViews.text(text, null, 0L, 0L, null, null, null, 0L, null, 0L, 0, false, 0, 0, null, composer, 0, 0, 131070)
                } else composer.V()
                return Unit
            }

            12 -> {
                val composer = first as q_2
                if (composer.S(second as Int and 1, (second and 3) != 2)) {
                    TextViews.text(text, null, 0L, 0L, null, null, null, 0L, null, 0L, 0, false, 0, 0, null, composer, 0, 0, 131070)
                } else composer.V()
                return Unit
            }

            else -> {
                val composer = first as q_2
                if (composer.S(second as Int and 1, (second and 3) != 2)) {
                    TextViews.text(text, null, 0L, 0L, null, null, null, 0L, null, 0L, 0, false, 0, 0, null, composer, 0, 0, 131070)
                } else composer.V()
                return Unit
            }
        }
    }
}
