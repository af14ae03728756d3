/*
 * Provides ten composable bodies selected by kind, all reading from one ChatViewModel. Kinds 0 and
 * 1 draw an indexed tile. Kinds 2, 3, 4, 6 and the else branch draw button labels that follow
 * processing, verifying or sharing state. Kind 5 draws an archived-chats row, kind 7 a button, and
 * kind 8 an empty-chat column with an optional button. Every kind casts p2 to u2.q_2 and p3 to
 * Int; only kinds 0 and 1 also read p1, as an Int index. Click handlers are ChatListAction
 * instances stored with l0 and reused from P(), each kind passing its own action number (9, 7 or
 * 8).
 */
package app.actions


import app.welvitro.android.R

import app.media2.ChatViewModel
import app.actions.ChatViewModelAction as ChatListAction
import app.media2.ClassicColors
import app.media2.IconLabel
import app.media2.DefaultColors
import app.media2.ThemeManager
import app.media2.TileUi

/**
 * kind is fixed at construction, so one instance always renders the same branch. Any value outside
 * 0 to 8 falls to the else label.
 */
class ChatScreenContent(
    val viewModel: ChatViewModel,
    val kind: Int
) : (Any?, Any?, Any?) -> Unit {
    /**
     * p2 must be a u2.q_2 and p3 an Int for every kind, or the casts throw.
     */
    override fun invoke(p1: Any?, p2: Any?, p3: Any?) {
        when (kind) {
            // Kinds 0 and 1 run identical code.
            0 -> {
                val index = p1 as Int
                val composer = p2 as u2.q_2
                var flags = p3 as Int
                // When both bits of mask 6 are clear, 4 or 2 is ORed in depending on
                // composer.d(index). For example, flags 0 with d true becomes 4, and with d false
                // becomes 2.
                if (flags and 6 == 0) {
                    flags = flags or (if (composer.d(index)) 4 else 2)
                }
                if (composer.S(flags and 1, flags and 0x13 != 18)) {
                    val model = viewModel
                    // blockedState.value must hold a non-null String or the cast throws. The last
                    // flags argument shifts bits up three places and masks with 0x70: flags 4
                    // gives 32, and flags 2 gives 16.
                    TileUi.tileIcon(
                        model.getDeviceLabel(), index,
                        model.blockedState.value as String,
                        model, composer, flags shl 3 and 0x70, 0
                    )
                } else {
                    composer.V()
                }
                return Unit
            }
            // Same body as kind 0. Any change to one tile branch must be repeated here to keep
            // them alike.
            1 -> {
                val index = p1 as Int
                val composer = p2 as u2.q_2
                var flags = p3 as Int
                if (flags and 6 == 0) {
                    flags = flags or (if (composer.d(index)) 4 else 2)
                }
                if (composer.S(flags and 1, flags and 0x13 != 18)) {
                    val model = viewModel
                    TileUi.tileIcon(
                        model.getDeviceLabel(), index,
                        model.blockedState.value as String,
                        model, composer, flags shl 3 and 0x70, 0
                    )
                } else {
                    composer.V()
                }
                return Unit
            }
            2 -> {
                val btnComposer = p2 as u2.q_2
                val btnFlags = p3 as Int
                // The button-label kinds (2, 3, 4, 6, else) share this check: bit 1 of the flags,
                // and whether the flags masked with 0x11 differ from 16.
                if (btnComposer.S(btnFlags and 1, btnFlags and 0x11 != 16)) {
                    // While isProcessing is true, a statusDot takes the label's place. The two
                    // branches use different b0 keys and each ends with p(false), so every run
                    // opens and closes one group.
                    if (viewModel.isProcessing()) {
                        btnComposer.b0(-1977461973)
                        TileUi.statusDot(
                            true, true, btnComposer, 54, 0
                        )
                        btnComposer.p(false)
                    } else {
                        btnComposer.b0(-1977460554)
                        // The label "SMS kodu al" is drawn with weight u4.k_2.f. The dot branch
                        // above draws no text at all.
                        r2.u4_2.b(
                            "SMS kodu al", null, 0L, 0L,
                            null, u4.k_2.f, null, 0L, null, 0L, 0, false, 0, 0, null,
                            btnComposer, 196614, 0, 131038
                        )
                        btnComposer.p(false)
                    }
                } else {
                    btnComposer.V()
                }
                return Unit
            }
            3 -> {
                val btnComposer2 = p2 as u2.q_2
                val btnFlags2 = p3 as Int
                if (btnComposer2.S(btnFlags2 and 1, btnFlags2 and 0x11 != 16)) {
                    // Same structure as kind 2, with its own b0 keys and the label "Giriş yap".
                    if (viewModel.isProcessing()) {
                        btnComposer2.b0(-1114413306)
                        TileUi.statusDot(
                            true, true, btnComposer2, 54, 0
                        )
                        btnComposer2.p(false)
                    } else {
                        btnComposer2.b0(-1114411889)
                        r2.u4_2.b(
                            "Giriş yap", null, 0L, 0L,
                            null, u4.k_2.f, null, 0L, null, 0L, 0, false, 0, 0, null,
                            btnComposer2, 196614, 0, 131038
                        )
                        btnComposer2.p(false)
                    }
                } else {
                    btnComposer2.V()
                }
                return Unit
            }
            4 -> {
                val btnComposer3 = p2 as u2.q_2
                val btnFlags3 = p3 as Int
                if (btnComposer3.S(btnFlags3 and 1, btnFlags3 and 0x11 != 16)) {
                    // Unlike kinds 2 and 3, no group or status dot is used here. Only the text
                    // switches between "Doğrulanıyor…" and "Doğrula" as isVerifying changes.
                    r2.u4_2.b(
                        (if (viewModel.isVerifying()) "Doğrulanıyor…" else "Doğrula"), null,
                        0L, 0L, null, null, null, 0L, null, 0L, 0, false, 0, 0, null,
                        btnComposer3, 0, 0, 131070
                    )
                } else {
                    btnComposer3.V()
                }
                return Unit
            }
            5 -> {
                val listComposer = p2 as u2.q_2
                val listFlags = p3 as Int
                if (listComposer.S(listFlags and 1, listFlags and 0x11 != 16)) {
                    val fillModifier: androidx.compose.ui.Modifier = androidx.compose.foundation.layout.d_2.a
                    val model = viewModel
                    // The click action is built with action number 9 and stored with l0. Later
                    // runs reuse the stored value from P() unless changed is true or the stored
                    // value is u2.l_2.a.
                    val changed = listComposer.h(model)
                    var onClick = listComposer.P()
                    if (changed || onClick === u2.l_2.a) {
                        onClick = ChatListAction(model, 9)
                        listComposer.l0(onClick)
                    }
                    // The cached onClick is attached to the fill modifier first. The result is
                    // then passed with 14f and 10f to a_2.k, so the whole padded row reacts to the
                    // click.
                    val rowModifier = androidx.compose.foundation.layout.a_2.k(
                        androidx.compose.foundation.a_2.f(
                            fillModifier, false, null, null, onClick as () -> Unit, 7
                        ), 14f, 10f
                    )
                    val vertical = g3.c_2.l
                    val rowPolicy = d2.v0.a(d2.j_2.a, vertical, listComposer, 48)
                    val rowHash = listComposer.T.hashCode()
                    val rowLocals = listComposer.l()
                    val rowMaterialized = g3.a_2.c(rowModifier, listComposer)
                    val factory = f4.j_2.b
                    listComposer.e0()
                    if (listComposer.S) {
                        listComposer.k(factory)
                    } else {
                        listComposer.o0()
                    }
                    val setMeasurePolicy = f4.j_2.f
                    u2.x_2.u(rowPolicy, setMeasurePolicy, listComposer)
                    val setLocals = f4.j_2.e
                    u2.x_2.u(rowLocals, setLocals, listComposer)
                    val setHash = f4.j_2.g
                    if (listComposer.S || listComposer.P() != rowHash) {
                        s.g0_2.n(rowHash, listComposer, rowHash, setHash)
                    }
                    val setModifier = f4.j_2.d
                    u2.x_2.u(rowMaterialized, setModifier, listComposer)
                    val modifierCompanion = androidx.compose.ui.Modifier
                    // Any theme other than "classic", including an unknown name, uses
                    // DefaultColors.
                    val iconBoxModifier = androidx.compose.foundation.a_2.b(
                        x3.c_2.h(androidx.compose.foundation.layout.d_2.k(modifierCompanion, 52f), k2.e_2.a),
                        if (ThemeManager.getTheme() == "classic") ClassicColors.container else DefaultColors.container,
                        n3.g0_2.a_3
                    )
                    val boxPolicy = d2.q_2.d(g3.c_2.e, false)
                    val boxHash = listComposer.T.hashCode()
                    val boxLocals = listComposer.l()
                    val boxMaterialized = g3.a_2.c(iconBoxModifier, listComposer)
                    listComposer.e0()
                    if (listComposer.S) {
                        listComposer.k(factory)
                    } else {
                        listComposer.o0()
                    }
                    u2.x_2.u(boxPolicy, setMeasurePolicy, listComposer)
                    u2.x_2.u(boxLocals, setLocals, listComposer)
                    if (listComposer.S || listComposer.P() != boxHash) {
                        s.g0_2.n(boxHash, listComposer, boxHash, setHash)
                    }
                    u2.x_2.u(boxMaterialized, setModifier, listComposer)
                    // The file drawable is drawn at 24f in the muted colour. The p(true) that
                    // follows ends the box node before the spacer and texts are added to the row.
                    IconLabel(R.drawable.ic_vec_file, null, 24f, null, ColorTokens.muted(), listComposer, 3456, 2)
                    listComposer.p(true)
                    // A modifier built from 12f is placed between the icon box and the title text.
                    d2.c_2.b(androidx.compose.foundation.layout.d_2.o(modifierCompanion, 12f), listComposer)
                    val titleColor = ColorTokens.primaryText()
                    val titleWeight = u4.k_2.e
                    if (!(1.0f > 0.0)) {
                        e2.a_2.a("invalid weight; must be greater than zero")
                    }
                    // The title gets weight 1.0f with fill true, so it takes the width left over
                    // after the box, the spacer and the count.
                    r2.u4_2.b(
                        "Arşivlenmiş sohbetler", androidx.compose.foundation.layout.b_2.weight(1.0f, true), titleColor, 0L,
                        null, titleWeight, null, 0L, null, 0L, 0, false, 0, 0, null,
                        listComposer, 196614, 0, 131032
                    )
                    // Number of archived chats
                    val archivedCount = model.chats.count { it.archived }
                    // The count is recomputed from model.chats on every run. Three archived chats
                    // show "3", and none shows "0" rather than hiding the text.
                    r2.u4_2.b(
                        archivedCount.toString(), null, ColorTokens.muted(), r0.f_2.s(13),
                        null, u4.k_2.e, null, 0L, null, 0L, 0, false, 0, 0, null,
                        listComposer, 199680, 0, 131026
                    )
                    listComposer.p(true)
                } else {
                    listComposer.V()
                }
                return Unit
            }
            6 -> {
                val btnComposer4 = p2 as u2.q_2
                val btnFlags4 = p3 as Int
                if (btnComposer4.S(btnFlags4 and 1, btnFlags4 and 0x11 != 16)) {
                    // Same label pattern as kind 2, but driven by isSharing. While sharing, a
                    // status dot replaces "Paylaş".
                    if (viewModel.isSharing()) {
                        btnComposer4.b0(2047784444)
                        TileUi.statusDot(
                            true, true, btnComposer4, 54, 0
                        )
                        btnComposer4.p(false)
                    } else {
                        btnComposer4.b0(2047785828)
                        r2.u4_2.b(
                            "Paylaş", null, 0L, 0L,
                            null, null, null, 0L, null, 0L, 0, false, 0, 0, null,
                            btnComposer4, 6, 0, 131070
                        )
                        btnComposer4.p(false)
                    }
                } else {
                    btnComposer4.V()
                }
                return Unit
            }
            7 -> {
                val listComposer3 = p2 as u2.q_2
                val listFlags2 = p3 as Int
                if (listComposer3.S(listFlags2 and 1, listFlags2 and 0x11 != 16)) {
                    val model = viewModel
                    // The action is cached the same way as in kind 5, here with action number 7.
                    // The button content comes from ComposableLambdas.composable075.
                    val changed = listComposer3.h(model)
                    var onClick = listComposer3.P()
                    if (changed || onClick === u2.l_2.a) {
                        onClick = ChatListAction(model, 7)
                        listComposer3.l0(onClick)
                    }
                    r2.b3_2.h(
                        onClick as () -> Unit,
                        androidx.compose.foundation.layout.a_2.l(androidx.compose.ui.Modifier, 4f, 0.0f, 2),
                        false, null, null, null, ComposableLambdas.composable075,
                        listComposer3, 805306416, 508
                    )
                } else {
                    listComposer3.V()
                }
                return Unit
            }
            8 -> {
                val listComposer5 = p2 as u2.q_2
                val listFlags3 = p3 as Int
                if (listComposer5.S(listFlags3 and 1, listFlags3 and 0x11 != 16)) {
                    val fillModifier: androidx.compose.ui.Modifier = androidx.compose.foundation.layout.d_2.a
                    val horizontal = g3.c_2.p
                    // The column is built from d_2.a and g3.c_2.p and holds the empty state, plus
                    // the button when there is a user.
                    val columnPolicy = d2.w_2.a(d2.j_2.c, horizontal, listComposer5, 48)
                    val columnHash = listComposer5.T.hashCode()
                    val columnLocals = listComposer5.l()
                    val columnMaterialized = g3.a_2.c(fillModifier, listComposer5)
                    val factory = f4.j_2.b
                    listComposer5.e0()
                    if (listComposer5.S) {
                        listComposer5.k(factory)
                    } else {
                        listComposer5.o0()
                    }
                    u2.x_2.u(columnPolicy, f4.j_2.f, listComposer5)
                    u2.x_2.u(columnLocals, f4.j_2.e, listComposer5)
                    val setHash = f4.j_2.g
                    if (listComposer5.S || listComposer5.P() != columnHash) {
                        s.g0_2.n(columnHash, listComposer5, columnHash, setHash)
                    }
                    u2.x_2.u(columnMaterialized, f4.j_2.d, listComposer5)
                    // The empty state always shows the chat drawable, the two fixed texts and the
                    // value 72f, whether or not a user exists.
                    TileUi.emptyState(
                        R.drawable.ic_vec_chat, "Henüz sohbet yok",
                        "Yeni sohbet düğmesine dokunarak bir kişi bulabilir veya karekod tarayabilirsin.",
                        72f, listComposer5, 3504
                    )
                    val model = viewModel
                    val user = model.currentUser()
                    // The button is added only when there is a current user.
                    if (user != null) {
                        // This branch's b0 key differs from the no-user branch. Both branches end
                        // with p(false), so the group count matches whichever path runs.
                        listComposer5.b0(1942451584)
                        // The same caching is used here with action number 8. The button passes no
                        // modifier and uses ComposableLambdas.composable076 as its content.
                        val changed = listComposer5.h(model)
                        var onClick = listComposer5.P()
                        if (changed || onClick === u2.l_2.a) {
                            onClick = ChatListAction(model, 8)
                            listComposer5.l0(onClick)
                        }
                        r2.b3_2.h(
                            onClick as () -> Unit, null, false, null, null, null,
                            ComposableLambdas.composable076, listComposer5, 805306368, 510
                        )
                        listComposer5.p(false)
                    } else {
                        // With no current user, only an empty keyed group is opened and closed,
                        // and no button is added.
                        listComposer5.b0(1942604383)
                        listComposer5.p(false)
                    }
                    // This p(true) ends the column node opened above, after both user branches.
                    listComposer5.p(true)
                } else {
                    listComposer5.V()
                }
                return Unit
            }
            else -> {
                val btnComposer5 = p2 as u2.q_2
                val btnFlags5 = p3 as Int
                if (btnComposer5.S(btnFlags5 and 1, btnFlags5 and 0x11 != 16)) {
                    // Like kind 4, this uses no group. Only the text switches between
                    // "Yükleniyor…" and "Paylaş" on isSharing, in the muted colour.
                    r2.u4_2.b(
                        (if (viewModel.isSharing()) "Yükleniyor…" else "Paylaş"), null,
                        ColorTokens.muted(), 0L, null, null, null, 0L, null, 0L, 0,
                        false, 0, 0, null, btnComposer5, 0, 0, 131066
                    )
                } else {
                    btnComposer5.V()
                }
                return Unit
            }
        }
    }
}
