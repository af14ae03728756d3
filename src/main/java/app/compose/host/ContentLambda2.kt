/*
 * One two-argument lambda class whose kind field picks among five behaviours, each using the three
 * captured values first, second and third. Kinds 0 to 2 forward those values, with the composer
 * from p1, to one outside call. Kinds 3 and 4 build a modifier from first and second, emit a node
 * through a fixed order of composer calls and run third as its content. Any other kind treats p1
 * as a float position and passes the change since the last call to the object in second.
 */
package app.compose.host

import kotlin.jvm.internal.Lambda
import kotlin.jvm.internal.Ref

class ContentLambda2 : Lambda<Any?>, Function2<Any?, Any?, Any?> {
    /**
     * kind selects the branch in invoke: 0 to 4 each have their own, and any other value runs the
     * float branch.
     */
    @JvmField
    val kind: Int

    @JvmField
    val first: Any?

    @JvmField
    val second: Any?

    @JvmField
    val third: Any?

    constructor(first: Any?, second: Any?, third: Any?, kind: Int) : super(2) {
        this.kind = kind
        this.first = first
        this.second = second
        this.third = third
    }

    /**
     * Both constructors fill the same four fields; this one only types third as a Function2 and
     * ignores marker.
     */
    constructor(
        first: Any?,
        second: Any?,
        content: Function2<*, *, *>?,
        @Suppress("UNUSED_PARAMETER") marker: Int,
        kind: Int,
    ) : super(2) {
        this.kind = kind
        this.first = first
        this.second = second
        this.third = content
    }

    @Suppress("UNCHECKED_CAST")
    override fun invoke(p1: Any?, p2: Any?): Any? {
        val kind = this.kind
        val third = this.third
        val second = this.second
        val first = this.first
        when (kind) {
            0 -> {
                val composer = p1 as u2.q_2
                val changed = (p2 as Number).toInt()
                // S gets the low changed bit and whether bits 0 and 1 differ from 2, so changed 2
                // gives S(0, false) and changed 3 gives S(1, true).
                if (composer.S(1 and changed, (changed and 3) != 2)) {
                    CompositionLocalsProvider.provideViewLocals(
                        first as ActiveSession,
                        second as PlatformServices,
                        third as Function2<Any?, Any?, Any?>,
                        composer,
                        0,
                    )
                } else {
                    composer.V()
                }
                return Unit
            }

            1 -> {
                val composer = p1 as u2.q_2
                (p2 as Number).toInt()
                // The changed flags in p2 are not forwarded; a fixed value from u2.x_2.w(1) is
                // passed instead, as kind 2 does with 385.
                CompositionLocalsProvider.provideOwnerLocals(
                    first as f4.s1_2,
                    second as PlatformServices,
                    third as Function2<Any?, Any?, Any?>,
                    composer,
                    u2.x_2.w(1),
                )
                return Unit
            }

            2 -> {
                val composer = p1 as u2.q_2
                (p2 as Number).toInt()
                l2.w0_2.g(first as androidx.compose.ui.Modifier, second as p2.n0_2, third as c3.i_2, composer, u2.x_2.w(385))
                return Unit
            }

            3 -> {
                val composer = p1 as u2.q_2
                // V is called only when the low two bits of p2 equal 2 and composer D returns
                // true; any other combination emits the node.
                if (((p2 as Number).toInt() and 3) == 2 && composer.D()) {
                    composer.V()
                } else {
                    val filled = androidx.compose.foundation.layout.a_2.l(first as androidx.compose.ui.Modifier, 0.0f, r2.e2_2.d, 1)
                    val minSize = androidx.compose.foundation.layout.IntrinsicSize.Min
                    val modifier = f9.f_2.I(
                        androidx.compose.foundation.layout.a_2.o(filled),
                        second as x1.n1_2,
                        true,
                    )
                    val content = third as c3.i_2
                    val measurePolicy = d2.w_2.a(d2.j_2.c, g3.c_2.n, composer, 0)
                    val compositeKeyHash = u2.x_2.i(composer)
                    val localMap = composer.l()
                    val materialized = g3.a_2.c(modifier, composer)
                    val nodeFactory = f4.j_2.b
                    // The node calls keep a fixed order: e0, then k with the factory when composer
                    // S is true or o0 otherwise, then the u2.x_2.u writes, and p(true) only after
                    // content has run; kind 4 repeats the same sequence.
                    composer.e0()
                    if (composer.S) {
                        composer.k(nodeFactory)
                    } else {
                        composer.o0()
                    }
                    u2.x_2.u(measurePolicy, f4.j_2.f, composer)
                    u2.x_2.u(localMap, f4.j_2.e, composer)
                    val setKeyHash = f4.j_2.g
                    // The key hash is written when S is true or when P() differs from the hash
                    // just computed, so an unchanged hash is not written again.
                    if (composer.S || composer.P() != compositeKeyHash) {
                        s.g0_2.n(compositeKeyHash, composer, compositeKeyHash, setKeyHash)
                    }
                    u2.x_2.u(materialized, f4.j_2.d, composer)
                    // Unlike kind 4, content here takes three arguments, with d2.z_2.a first and
                    // the fixed flag 6 last.
                    content.invoke(d2.z_2.a, composer, 6)
                    composer.p(true)
                }
                return Unit
            }

            4 -> {
                val composer = p1 as u2.q_2
                if (((p2 as Number).toInt() and 3) == 2 && composer.D()) {
                    composer.V()
                } else {
                    val container = androidx.compose.ui.layout.a_2.c(androidx.compose.ui.Modifier, "Container")
                    // kc.e0_2 receives the state held in first with the property name value and
                    // its getter signature, and the result goes, with second, into n2.j_2.
                    val valueReference = kc.e0_2(
                        0,
                        5,
                        androidx.compose.runtime.MutableState::class.java,
                        first as androidx.compose.runtime.MutableState<Any?>,
                        "value",
                        "getValue()Ljava/lang/Object;",
                    )
                    val layoutState = second as d2.r0_2
                    val spacing = r2.p2_2.a
                    val modifier = androidx.compose.ui.draw.a_2.c(container, n2.j_2(4, valueReference, layoutState))
                    val content = third as Function2<Any?, Any?, Any?>
                    val measurePolicy = d2.q_2.d(g3.c_2.a, true)
                    val compositeKeyHash = u2.x_2.i(composer)
                    val localMap = composer.l()
                    val materialized = g3.a_2.c(modifier, composer)
                    val nodeFactory = f4.j_2.b
                    composer.e0()
                    if (composer.S) {
                        composer.k(nodeFactory)
                    } else {
                        composer.o0()
                    }
                    u2.x_2.u(measurePolicy, f4.j_2.f, composer)
                    u2.x_2.u(localMap, f4.j_2.e, composer)
                    val setKeyHash = f4.j_2.g
                    if (composer.S || composer.P() != compositeKeyHash) {
                        s.g0_2.n(compositeKeyHash, composer, compositeKeyHash, setKeyHash)
                    }
                    u2.x_2.u(materialized, f4.j_2.d, composer)
                    content.invoke(composer, 0)
                    composer.p(true)
                }
                return Unit
            }

            else -> {
                val value = (p1 as Number).toFloat()
                (p2 as Number).toFloat()
                val previous = first as Ref.FloatRef
                // delta is measured from the running total in first, not from the previous p1: a
                // total of 10 and value 15 give delta 5; if 3 is consumed the total becomes 13,
                // and a repeated 15 then gives delta 2.
                val delta = value - previous.element
                val scrollState = second as z1.q1_2
                val scope = third as z1.o1_2
                val offset = scrollState.g(scrollState.c(delta))
                val target = scope.a
                val consumed = scrollState.c(scrollState.f(z1.q1_2.a(target, target.j, offset, 1)))
                // Only what second reports as consumed is added, so the same FloatRef must stay in
                // first across calls for the delta above to hold.
                previous.element += consumed
                return Unit
            }
        }
    }
}
