/*
 * Kinds 0, 1, 12-18 and 26 of the R8-merged MultiActionCallback, moved here whole:
 * androidx.activity, kotlinx.coroutines, camera-pipe, Compose runtime and LiveKit internals under R8
 * names, on names found nowhere (EffectDisposer, LifecycleCallback).
 */
package app.action

import android.content.Context
import android.graphics.Movie

import androidx.compose.runtime.DisposableEffectScope
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.State
import androidx.compose.ui.text.TextRange
import androidx.compose.ui.text.input.TextFieldValue
import androidx.lifecycle.Lifecycle

import app.welvitro.android.SecureScanActivity

import app.coroutines.BoundAction

import com.journeyapps.barcodescanner.ScanOptions

import app.ui.callbacks.EffectDisposer

import g.a0_2
import g.z_2

import h0.n1_2

import kotlinx.coroutines.CancellationException
import kotlinx.coroutines.CompletableDeferred
import kotlinx.coroutines.Deferred
import kotlinx.coroutines.Job
import kotlinx.coroutines.android.HandlerContext
import kotlinx.coroutines.future.FutureKt

import m7.LifecycleCallback

import n0.d0_2

import n4.k_2
import n4.v_2

import org.webrtc.SessionDescription

import ui.chat.SharedLambda

import app.actions.CameraSwitchCallback

import app.call4.CallbackTask
import app.call4.CameraSwitchListener
import app.call4.RunOnceGuard
import app.call4.WebRtcCallSession

import androidx.compose.runtime.MutableIntState as d1_2
import u2.r1_2
import u2.u1_2

import app.chat2.Claim

import app.chat3.o1_2
import app.chat3.s2_2

import app.media2.CallResultHandler
import app.media2.CallSignalCallback
import app.media2.ChatViewModel
import app.media2.GifView
import app.media2.VoicePlaybackState
import app.media2.stateLabel

import java.util.HashMap
import java.util.concurrent.CompletableFuture

class MultiActionCallbackRest(
    val kind: Int,
    val primary: Any?,
    val secondary: Any?,
) : (Any?) -> Any? {
    override fun invoke(p1: Any?): Any? {
        when (kind) {
            0 -> {
                val id = primary as i.b_2
                val callbacks = secondary as i_2
                val dispatcher = id.a
                // Only one path runs. When id.a is set, callbacks.b goes to it; otherwise id.b
                // must be present, or IllegalStateException is thrown.
                if (dispatcher != null) {
                    h7.c_2.a(dispatcher, callbacks.b)
                } else {
                    val owner = id.b ?: throw IllegalStateException("Unreachable")
                    val callback = callbacks.a
                    val cancellable = z_2(callback, a0_2(callback, null))
                    // The cancellable is added to callback.a before it is passed on with
                    // owner.b().c.
                    callback.a.add(cancellable)
                    h7.c_2.a(owner.b().c, cancellable)
                }
                // The disposer keeps id and callbacks, the same pair used for registration.
                return EffectDisposer(3, id, callbacks)
            }

            1 -> {
                val backPressedCallback = primary as HandlerContext
                val view = secondary as c0.j_2
                val touchableInsets = p1 as Throwable?
                return HandlerContext.j(backPressedCallback, view, touchableInsets)
            }

            12 -> {
                val key = primary as t.h_2
                val event = secondary as t.g_2
                key.b.b(event)
                return Unit
            }

            13 -> {
                val snapshot = primary as HashMap<*, *>
                val branch = secondary as d0_2
                val path = p1 as n1_2
                // The path must be a key of snapshot; a missing or null entry throws
                // IllegalArgumentException before path.q is called.
                val audioExtraData = (snapshot[path]
                    ?: throw IllegalArgumentException("Required value was null.")) as t0.d_2
                return path.q(branch, audioExtraData.a, audioExtraData.b)
            }

            14 -> {
                val tab = primary as u2.w_2
                val button = secondary as t1.h0_2?
                tab.z(p1)
                button?.a(p1)
                return Unit
            }

            15 -> {
                val tab = primary as u1_2
                val button = secondary as Throwable?
                val state = p1 as Throwable?
                synchronized(tab.b) {
                    // A non-cancellation cause of the runner job is kept as suppressed on the close cause
                    tab.d = button?.apply {
                        state?.takeIf { it !is CancellationException }?.let { addSuppressed(it) }
                    }
                    // Both writes happen under tab.b, so code that holds that lock sees d and
                    // ShutDown change together. A null close cause leaves d null and drops the
                    // runner cause.
                    tab.t.value = r1_2.ShutDown
                }
                return Unit
            }

            16 -> {
                val jobs = primary as List<CompletableDeferred<Unit>>
                val out = secondary as o1_2
                val nef = p1 as Throwable?
                when {
                    nef != null -> jobs.forEach { it.completeExceptionally(nef) }
                    else -> jobs.forEach { it.complete(Unit) }
                }
                // Waiters are all completed first with the same outcome, and only then removed
                // from out.f while holding out.d.
                synchronized(out.d) {
                    out.f.removeAll(jobs)
                }
                return Unit
            }

            17 -> {
                val chain = primary as s2_2
                val callback = secondary as Job
                synchronized(chain.k) {
                    chain.w.remove(callback)
                }
                return Unit
            }

            18 -> {
                val owner = primary as Lifecycle
                val state = secondary as MutableState<*>
                // The same LifecycleCallback instance is registered through owner.addObserver and stored in
                // the returned disposer.
                val x = LifecycleCallback(state, 2)
                owner.addObserver(x)
                return EffectDisposer(13, owner, x)
            }

            26 -> {
                val p = primary as nc.s0_2
                val session = secondary as dc.c_2
                // p.f receives the session now; the disposer gets the scope, the session and p.
                p.f(session)
                return EffectDisposer(p1 as DisposableEffectScope, session, p)
            }
            else -> throw IllegalArgumentException("MultiActionCallbackRest kind $kind")
        }
    }
}

