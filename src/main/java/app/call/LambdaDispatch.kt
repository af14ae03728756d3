/*
 * Runs one of several callback bodies, chosen by caseIndex, when invoked with a single argument:
 * each value from 0 to 28 has its own branch, and any other value falls to the last branch. Each
 * branch casts both captured and arg to the exact types it expects, so a pairing that does not
 * match throws ClassCastException before any work is done. The branches cover cancelling a Job,
 * aborting a pending socket connect, turning drag deltas into stepped scroll moves, clamping an
 * offset, copying layer properties into a scope, and filling in audio track info from options.
 * Case 19 builds a fresh dispatcher with the same case to visit child nodes recursively.
 */
package app.call

import android.content.res.Resources
import y1.ShadowGraphicsLayerElement
import app.cache.LogConfig
import app.cache.LogLevel
import app.cache.Logger
import app.feature.Flag
import app.feature.Source
import app.feature.TrackBuilder
import app.feature.TrackInfo
import app.session.TrackConfig
import java.util.concurrent.CancellationException
import kotlin.jvm.internal.Lambda
import kotlin.math.abs
import kotlin.math.roundToInt
import kotlinx.coroutines.Job
import kotlinx.coroutines.channels.Channel
import n4.f

// One-argument lambda whose body is picked by caseIndex; captured is the value the body closes over.
class LambdaDispatch(
    val captured: Any?,
    val caseIndex: Int,
) : Lambda<Any?>(1), Function1<Any?, Any?> {

    /**
     * The return type depends on the branch: Unit for side-effect bodies, true for cases 5 and the
     * fallback, a Float for cases 3, 7 and 25, and the callee's result elsewhere.
     */
    @Suppress("UNCHECKED_CAST")
    override fun invoke(arg: Any?): Any? {
        return when (caseIndex) {
            0 -> {
                // The nullable cast lets a null cause through; only a CancellationException is
                // passed on to the captured Job, while null and other throwables are ignored.
                val cause = arg as Throwable?
                if (cause is CancellationException) {
                    (captured as Job).cancel(cause)
                }
                Unit
            }
            1 -> {
                val level = LogLevel.VERBOSE
                // The message is logged only when VERBOSE is at or above the configured threshold.
                if (level >= LogConfig.loggingLevel) {
                    Logger.log(level, null, "connect cancelled, abort websocket")
                }
                (captured as SignalClient).pendingConnect = null
                // The pending connect is cleared first; a null webSocket is skipped by the safe
                // call.
                val webSocket = captured.webSocket
                webSocket?.cancel()
                Unit
            }
            2 -> {
                // toInt truncates any fractional part of the argument.
                val index = (arg as Number).toInt()
                val owner = captured as f2.o_2
                owner.a(index, owner.c)
            }
            3 -> {
                val delta = (arg as Number).toFloat()
                val state = captured as f2.b0_2
                var consumed = 0f
                // The scroll runs opposite to the incoming delta. If the direction check below
                // fails, consumed stays 0 and nothing moves.
                var scroll = -delta
                // Only scroll in a direction that still has room.
                if ((!(scroll < 0f) || state.d()) && (!(scroll > 0f) || state.b())) {
                    // A remainder larger than 0.5 in magnitude on entry is reported through
                    // c2.a_2.c, but it is still added to.
                    if (!(abs(state.g) <= 0.5f)) {
                        c2.a_2.c("entered drag with non-zero pending scroll")
                    }
                    state.g += scroll
                    if (abs(state.g) > 0.5f) {
                        val pending = state.g
                        // Math.round rounds half up, so a pending 1.5 gives 2 steps and a pending
                        // -1.5 gives -1.
                        val steps = Math.round(pending)
                        val candidate = (state.e.value as f2.t_2).a(steps, !state.b)
                        var next: f2.t_2? = null
                        // With both a candidate and state.c present, the candidate is taken only
                        // if state.c can also move by the same steps, and state.c then advances.
                        // If that move fails, next stays null.
                        if (candidate != null) {
                            val previous = state.c
                            if (previous != null) {
                                val moved = previous.a(steps, true)
                                if (moved != null) {
                                    state.c = moved
                                    next = candidate
                                }
                            } else {
                                next = candidate
                            }
                        } else {
                            next = candidate
                        }
                        if (next != null) {
                            state.g(next, state.b, true)
                            state.u.value = Unit
                            // The second argument is the part of pending used up: pending minus
                            // the state.g that remains after the update call.
                            state.i(pending - state.g, next)
                        } else {
                            // When no step is possible, the node's k() runs, if there is a node,
                            // and the result of h() is passed in place of a new position.
                            val layoutNode = state.j
                            layoutNode?.k()
                            state.i(pending - state.g, state.h())
                        }
                    }
                    // Example: with delta 3, scroll is -3. If -0.8 is left over, scroll becomes
                    // -2.2, the remainder is reset to 0, and the branch returns 2.2.
                    if (!(abs(state.g) <= 0.5f)) {
                        scroll -= state.g
                        state.g = 0f
                    }
                    consumed = scroll
                }
                -consumed
            }
            4 -> {
                val owner = arg as f4.a_2
                val lines = captured as f4.k0_2
                // Lines are merged only when owner.N() holds, and M() runs first if the flag b().b
                // is set.
                if (owner.N()) {
                    if (owner.b().b) {
                        owner.M()
                    }
                    for (entry in owner.b().i.entries) {
                        f4.k0_2.a(lines, entry.key as d4.l_2, (entry.value as Number).toInt(), owner.f())
                    }
                    // The loop walks the s chain from owner.f().s until it reaches the f() of
                    // lines.a. A null link before that point throws at the !!.
                    var coordinator: f4.j1_2 = owner.f().s!!
                    while (coordinator != (lines.a as f4.a_2).f()) {
                        for (line in lines.b(coordinator).keys) {
                            f4.k0_2.a(lines, line as d4.l_2, lines.c(coordinator, line), coordinator)
                        }
                        coordinator = coordinator.s!!
                    }
                }
                Unit
            }
            5 -> {
                val event = arg as g3.p_2
                (captured as w2.e_2).b(event)
                // This branch always reports true after forwarding the event.
                true
            }
            6 -> {
                val density = arg as androidx.compose.ui.unit.Density
                (captured as f4.j0_2).c0(density)
                Unit
            }
            7 -> {
                // Same algorithm as case 3, applied to the g2 types. roundToInt uses the same
                // half-up rounding as Math.round.
                val delta = (arg as Number).toFloat()
                val state = captured as g2.z_2
                var consumed = 0f
                var scroll = -delta
                // Only scroll in a direction that still has room.
                if ((!(scroll < 0f) || state.d()) && (!(scroll > 0f) || state.b())) {
                    if (!(abs(state.g) <= 0.5f)) {
                        c2.a_2.c("entered drag with non-zero pending scroll")
                    }
                    state.g += scroll
                    if (abs(state.g) > 0.5f) {
                        val pending = state.g
                        val steps = pending.roundToInt()
                        val candidate = (state.e.value as g2.q_2).a(steps, !state.b)
                        var next: g2.q_2? = null
                        if (candidate != null) {
                            val previous = state.c
                            if (previous != null) {
                                val moved = previous.a(steps, true)
                                if (moved != null) {
                                    state.c = moved
                                    next = candidate
                                }
                            } else {
                                next = candidate
                            }
                        } else {
                            next = candidate
                        }
                        if (next != null) {
                            state.f(next, state.b, true)
                            state.r.value = Unit
                            state.h(pending - state.g, next)
                        } else {
                            val layoutNode = state.j
                            layoutNode?.k()
                            state.h(pending - state.g, state.g())
                        }
                    }
                    if (!(abs(state.g) <= 0.5f)) {
                        scroll -= state.g
                        state.g = 0f
                    }
                    consumed = scroll
                }
                -consumed
            }
            8 -> {
                val node = arg as n4.o_2
                (captured as t1.k_2).a(node.g)
            }
            9 -> g4.n0_2.c(arg as n4.o_2, captured as Resources)
            10 -> g4.q0_2(captured as g4.z1_2, 0)
            11 -> {
                // Only the call that switches the flag from false to true sends. trySend does not
                // suspend, and its result is ignored.
                if (g4.d2_2.b.compareAndSet(false, true)) {
                    (captured as Channel<Unit>).trySend(Unit)
                }
                Unit
            }
            12 -> {
                val scope = arg as p3.d_2
                val host = captured as g4.e2_2
                val canvas = scope.g0().B()
                val onDraw = host.d
                // Drawing is skipped when host.d is null.
                onDraw?.invoke(canvas, scope.g0().c as q3.b_2)
                Unit
            }
            13 -> {
                val view = arg as v4.m
                // A pending value held in view.b is applied and cleared before the view is
                // removed.
                val pending = view.b
                if (pending != null) {
                    view.a(pending)
                    view.b = null
                }
                val host = captured as g4.f2_2
                val views = host.d
                val items = views.a
                val size = views.c
                // A linear equality search gives the index of the first match, or -1 when the view
                // is absent, so only one occurrence is removed.
                var index = 0
                while (true) {
                    if (index >= size) {
                        index = -1
                        break
                    }
                    if (items[index] as f4.h2_2? == view) {
                        break
                    }
                    index++
                }
                if (index >= 0) {
                    views.k(index)
                }
                // host.b runs whenever the list ends up empty, even if the view was not found in
                // an already empty list.
                if (views.c == 0) {
                    host.b.invoke()
                }
                Unit
            }
            14 -> g4.q0_2(captured as h2.s_2, 4)
            15 -> g4.q0_2(captured as h2.e0_2, 6)
            16 -> {
                val predicate = captured as d3.h_2?
                if (predicate != null) predicate.a(arg) else true
            }
            17 -> {
                (captured as ia.a_2).cancel(false)
                Unit
            }
            18 -> {
                val cause = arg as Throwable?
                val owner = captured as i6.y_2
                val lazyValue = owner.k
                // A non-null cause is wrapped and forwarded through owner.h.l before cleanup.
                if (cause != null) {
                    owner.h.l(i6.i0_2(cause))
                }
                // Checking isInitialized first means cleanup never forces the lazy value into
                // existence just to close it.
                if (lazyValue.isInitialized()) {
                    (lazyValue.value as i6.f0_2).close()
                }
                Unit
            }
            19 -> {
                val node = arg as j3.f_2
                // Nodes whose a_3.p is false have their subtree skipped. Otherwise the child in r
                // is visited, and its own subtree is walked only if that visit returns
                // ContinueTraversal. r and q are then cleared.
                if (!node.a_3.p) {
                    f4.f2_2.SkipSubtreeAndContinueTraversal
                } else {
                    val child = node.r
                    if (child != null) {
                        val visitor = LambdaDispatch(captured as t8.i_2, 19)
                        if (visitor.invoke(child) == f4.f2_2.ContinueTraversal) {
                            f4.f_2.B(child, visitor)
                        }
                    }
                    node.r = null
                    node.q = null
                    f4.f2_2.ContinueTraversal
                }
            }
            20 -> {
                val scope = arg as f4.l0_2
                (captured as n2.j_2).invoke(scope)
                // scope.b() runs after the captured block has been applied to the scope.
                scope.b()
                Unit
            }
            21 -> {
                val scope = arg as n3.h0_2
                val element = captured as ShadowGraphicsLayerElement
                val elevation = y1.f_2.d
                // The elevation constant is scaled by scope.p.a() before it is set.
                scope.i(scope.p.a() * elevation)
                scope.k(element.a)
                scope.e(element.b)
                scope.d(element.c)
                scope.m(element.d)
                Unit
            }
            22 -> {
                val builder = arg as TrackBuilder
                val options = captured as TrackConfig
                // Each flag is inverted into a disable field, and builder.c() is called before
                // every TrackInfo write. Example: dtx false, red true and preconnect true give
                // disableDtx true, disableRed false and features {TF_NO_DTX,
                // TF_PRECONNECT_BUFFER}.
                val disableDtx = !options.dtx
                builder.c()
                TrackInfo.setDisableDtx(builder.b as TrackInfo, disableDtx)
                val disableRed = !options.red
                builder.c()
                TrackInfo.setDisableRed(builder.b as TrackInfo, disableRed)
                val features = LinkedHashSet<Flag>()
                if (!options.dtx) {
                    features.add(Flag.TF_NO_DTX)
                }
                if (options.preconnect) {
                    features.add(Flag.TF_PRECONNECT_BUFFER)
                }
                builder.c()
                TrackInfo.addAllAudioFeatures(builder.b as TrackInfo, features)
                val trackSource = options.source
                // A null source falls back to MICROPHONE.
                val source = if (trackSource != null) trackSource.toProto() else Source.MICROPHONE
                builder.c()
                TrackInfo.setSource(builder.b as TrackInfo, source)
                Unit
            }
            23 -> {
                (arg as n4.k_2).f(
                    p2.y_2.c,
                    p2.x_2(l2.n0_2.Cursor, (captured as p2.l_2).a(), p2.w_2.Middle, true),
                )
                Unit
            }
            24 -> {
                val matrix = (arg as n3.z_2).a
                val coordinates = captured as d4.v_2
                // The matrix is changed only when coordinates.k() is true; otherwise it is left as
                // passed.
                if (coordinates.k()) {
                    d4.f1_2.h(coordinates).q(coordinates, matrix)
                }
                Unit
            }
            25 -> {
                var delta = (arg as Number).toFloat()
                val bounds = captured as l2.z1_2
                val offset = bounds.a
                // Example: with offset 8, max 10 and delta 5, the target is 13, so delta becomes
                // 2, the offset is set to 10, and 2 is returned. A delta of -12 gives a target of
                // -4 and is cut to -8.
                val target = offset.g() + delta
                val max = bounds.b
                // Clamp the new offset to [0, max].
                if (target > max.g()) {
                    delta = max.g() - offset.g()
                } else if (target < 0f) {
                    delta = -offset.g()
                }
                offset.h(offset.g() + delta)
                // The returned value is the delta actually applied, which can be smaller than the
                // one requested.
                delta
            }
            26 -> {
                val event = arg as v4.g_2
                (captured as n2.s_2).a(event)
                Unit
            }
            27 -> {
                val scope = arg as n3.h0_2
                val layer = captured as n3.l0_2
                // Most properties go through setters. The mask bits below are set only when the
                // stored value differs, so copying equal values leaves the mask untouched.
                scope.f(layer.q)
                scope.g(layer.r)
                scope.b(layer.s_3)
                scope.i(layer.t)
                // Fields written directly also set their bit in the change mask.
                val valueV = layer.v
                if (scope.h != valueV) {
                    scope.a = scope.a or 0x400
                    scope.h = valueV
                }
                val valueW = layer.w
                if (scope.j != valueW) {
                    scope.a = scope.a or 0x800
                    scope.j = valueW
                }
                scope.n(layer.x)
                scope.k(layer.y)
                scope.e(layer.z)
                scope.d(layer.B)
                scope.m(layer.C)
                val valueD = layer.D
                if (scope.r != valueD) {
                    scope.a = scope.a or 0x80000
                    scope.r = valueD
                }
                Unit
            }
            28 -> {
                n4.v_2.d(arg as n4.k_2, (captured as n4.h_2).a)
                Unit
            }
            else -> {
                (arg as MutableList<Any?>).add((captured as h2.r0_2).invoke() as Float?)
                true
            }
        }
    }
}
