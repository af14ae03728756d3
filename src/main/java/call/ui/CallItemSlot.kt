/*
 * One four-argument lambda whose tag picks among three unrelated jobs, so each argument is cast to
 * a different type per branch and a wrong type throws ClassCastException. Tag 0 forwards a lazy
 * item to a c3.i_2 block, tag 1 sets a ViewStructure's dimensions from edge coordinates, and any
 * other tag draws one call history row from a list of CallRow. The row branch builds three nested
 * nodes (row, avatar box, column) with the same fixed call sequence, and each node's closing call
 * must match its opening in reverse order.
 */
package call.ui

import android.view.ViewStructure
import app.actions.getSecondaryColor
import app.actions.getTextColor
import app.chat2.CallRow
import androidx.compose.foundation.lazy.LazyItemScope
import kotlin.jvm.functions.Function4
import kotlin.jvm.internal.Lambda
import r2.u4_2
import s.g0_2

class CallItemSlot(
    val content: Any?,
    val tag: Int,
) : Lambda<Any?>(4), Function4<Any?, Any?, Any?, Any?, Any?> {
    override operator fun invoke(
        scope: Any?,
        index: Any?,
        composer: Any?,
        changed: Any?,
    ): Any? =
        when (tag) {
            0 -> {
                val itemScope = scope as LazyItemScope
                val itemComposer = composer as u2.q_2
                var dirty = (changed as Number).toInt()
                // The 6 bits of changed are filled in only when the caller left them clear;
                // itemComposer.f(itemScope) then picks 4 or 2. Example: changed = 0 gives dirty 4
                // or 2.
                if ((dirty and 6) == 0) {
                    dirty = dirty or (if (itemComposer.f(itemScope)) 4 else 2)
                }
                // Example: changed = 130 leaves dirty at 130, so dirty and 0x83 equals 130 and the
                // second argument is false; the result of S chooses between invoking content and
                // calling V().
                if (itemComposer.S(dirty and 1, (dirty and 0x83) != 130)) {
                    (content as c3.i_2).invoke(itemScope, itemComposer, dirty and 0xe)
                } else {
                    itemComposer.V()
                }
                Unit
            }

            1 -> {
                val left = (scope as Number).toInt()
                val top = (index as Number).toInt()
                val right = (composer as Number).toInt()
                val bottom = (changed as Number).toInt()
                (content as ViewStructure).setDimens(left, top, 0, 0, right - left, bottom - top)
                Unit
            }

            else -> {
                // One call history row: avatar initial, peer name and a "type · status" line.
                val itemScope = scope as LazyItemScope
                val position = (index as Number).toInt()
                val itemComposer = composer as u2.q_2
                val changedFlags = (changed as Number).toInt()
                var dirty =
                    if ((changedFlags and 6) == 0) {
                        (if (itemComposer.f(itemScope)) 4 else 2) or changedFlags
                    } else {
                        changedFlags
                    }
                // The position bits 0x30 are set from itemComposer.d(position) only when the
                // caller left them clear. Example: changedFlags = 0 gives dirty 2 or 4 from the
                // scope plus 16 or 32 from position, such as 18.
                if ((changedFlags and 0x30) == 0) {
                    dirty = dirty or (if (itemComposer.d(position)) 32 else 16)
                }
                // Example: 18 and 0x93 is 18, so the second argument is true; changedFlags = 146
                // keeps dirty at 146, making it false and sending control to V().
                if (itemComposer.S(dirty and 1, (dirty and 0x93) != 146)) {
                    // content must be a list of CallRow; a position beyond its size throws
                    // IndexOutOfBoundsException.
                    val call = (content as List<*>)[position] as CallRow
                    // Matched by the final p(false) at the end of this branch.
                    itemComposer.b0(-460506495)

                    // Row
                    val rowModifier =
                        androidx.compose.foundation.layout.a_2.j(androidx.compose.foundation.layout.d_2.a, 14f)
                    val centerVertically = g3.c_2.l
                    // The row lays out its children with centerVertically as the cross-axis
                    // alignment and a 14f modifier.
                    val rowPolicy = d2.v0.a(d2.j_2.a, centerVertically, itemComposer, 48)
                    val rowHash = itemComposer.T.hashCode()
                    val rowLocals = itemComposer.l()
                    val rowMaterialized = g3.a_2.c(rowModifier, itemComposer)
                    val nodeFactory = f4.j_2.b
                    // Each node follows the same order: e0, then either k(nodeFactory) or o0()
                    // depending on itemComposer.S, then the measure policy, the locals, the hash
                    // and the materialized modifier. The avatar box and the column repeat it with
                    // their own values.
                    itemComposer.e0()
                    if (itemComposer.S) {
                        itemComposer.k(nodeFactory)
                    } else {
                        itemComposer.o0()
                    }
                    val setMeasurePolicy = f4.j_2.f
                    u2.x_2.u(rowPolicy, setMeasurePolicy, itemComposer)
                    val setLocals = f4.j_2.e
                    u2.x_2.u(rowLocals, setLocals, itemComposer)
                    val setHash = f4.j_2.g
                    // The hash is written only when itemComposer.S is set or P() differs from
                    // rowHash, so an unchanged row skips this step.
                    if (itemComposer.S || itemComposer.P() != rowHash) {
                        g0_2.n(rowHash, itemComposer, rowHash, setHash)
                    }
                    val setModifier = f4.j_2.d
                    u2.x_2.u(rowMaterialized, setModifier, itemComposer)

                    // Round avatar box
                    val modifierCompanion = androidx.compose.ui.Modifier
                    // The avatar is 48f in size, clipped with k2.e_2.a and filled with the
                    // secondary color.
                    val avatarModifier =
                        androidx.compose.foundation.a_2.b(
                            x3.c_2.h(androidx.compose.foundation.layout.d_2.k(modifierCompanion, 48f), k2.e_2.a),
                            getSecondaryColor().value.toLong(),
                            n3.g0_2.a_3,
                        )
                    val boxPolicy = d2.q_2.d(g3.c_2.e, false)
                    val boxHash = itemComposer.T.hashCode()
                    val boxLocals = itemComposer.l()
                    val boxMaterialized = g3.a_2.c(avatarModifier, itemComposer)
                    itemComposer.e0()
                    if (itemComposer.S) {
                        itemComposer.k(nodeFactory)
                    } else {
                        itemComposer.o0()
                    }
                    u2.x_2.u(boxPolicy, setMeasurePolicy, itemComposer)
                    u2.x_2.u(boxLocals, setLocals, itemComposer)
                    if (itemComposer.S || itemComposer.P() != boxHash) {
                        g0_2.n(boxHash, itemComposer, boxHash, setHash)
                    }
                    u2.x_2.u(boxMaterialized, setModifier, itemComposer)
                    val other = call.peer
                    val status = call.status
                    // The avatar text is the peer's displayName, or "?" when there is no peer,
                    // passed through ud.j_2.i1 with 1.
                    u4_2.b(
                        ud.j_2.i1(1, if (other != null) other.displayName else "?"),
                        null,
                        n3.q_2.d,
                        0L,
                        null,
                        null,
                        null,
                        0L,
                        null,
                        0L,
                        0,
                        false,
                        0,
                        0,
                        null,
                        itemComposer,
                        384,
                        0,
                        131066,
                    )
                    // Pairs with the avatar box's e0, so the following gap and column become
                    // siblings of the box inside the row.
                    itemComposer.p(true)

                    // A 12f element separates the avatar from the text column.
                    d2.c_2.b(androidx.compose.foundation.layout.d_2.o(modifierCompanion, 12f), itemComposer)

                    // Column with name and details
                    val columnPolicy = d2.w_2.a(d2.j_2.c, g3.c_2.n, itemComposer, 0)
                    val columnHash = itemComposer.T.hashCode()
                    val columnLocals = itemComposer.l()
                    val columnMaterialized = g3.a_2.c(modifierCompanion, itemComposer)
                    itemComposer.e0()
                    if (itemComposer.S) {
                        itemComposer.k(nodeFactory)
                    } else {
                        itemComposer.o0()
                    }
                    u2.x_2.u(columnPolicy, setMeasurePolicy, itemComposer)
                    u2.x_2.u(columnLocals, setLocals, itemComposer)
                    if (itemComposer.S || itemComposer.P() != columnHash) {
                        g0_2.n(columnHash, itemComposer, columnHash, setHash)
                    }
                    u2.x_2.u(columnMaterialized, setModifier, itemComposer)
                    // A missed call draws the name in the fixed color value, and every other
                    // status uses getTextColor; a null peer shows the fixed fallback label.
                    u4_2.b(
                        if (other != null) other.displayName else "Kişi",
                        null,
                        if (status == "missed") n3.g0_2.d(4294007917L) else getTextColor().value.toLong(),
                        0L,
                        null,
                        null,
                        null,
                        0L,
                        null,
                        0L,
                        0,
                        false,
                        0,
                        0,
                        null,
                        itemComposer,
                        0,
                        0,
                        131066,
                    )
                    // Only media equal to "video" gets the first label; any other value, including
                    // an unknown one, gets the second.
                    val str = if (call.media == "video") "Görüntülü" else "Sesli"
                    // The three known statuses map to fixed labels, and any other status is shown
                    // as its raw value.
                    val str2 =
                        when (status) {
                            "answered" -> "Cevaplandı"
                            "missed" -> "Cevapsız"
                            "rejected" -> "Reddedildi"
                            else -> status
                        }
                    u4_2.b(
                        "$str · $str2",
                        null,
                        getSecondaryColor().value.toLong(),
                        r0.f_2.s(13),
                        null,
                        null,
                        null,
                        0L,
                        null,
                        0L,
                        0,
                        false,
                        0,
                        0,
                        null,
                        itemComposer,
                        3072,
                        0,
                        131058,
                    )
                    // These two p(true) calls pair with the column's and then the row's e0, and
                    // p(false) pairs with b0 at the start of the branch; removing or reordering
                    // them unbalances the nesting.
                    itemComposer.p(true)
                    itemComposer.p(true)
                    itemComposer.p(false)
                } else {
                    itemComposer.V()
                }
                Unit
            }
        }
}
