/*
 * Dispatches on kind to one of many unrelated callbacks, each casting primary, secondary and the
 * argument to what its branch needs; any kind above 27 builds a reCAPTCHA WebView. Several
 * branches are completion handlers taking a nullable Throwable, where null means success, a
 * CancellationException means cancellation and anything else a failure. Others act on chat and
 * call state: rewriting WebRTC descriptions, switching cameras, QR scanning, inserting mentions
 * and toggling a preference. Kinds 0, 18 and 26 return an EffectDisposer built from what they
 * registered, and most others return Unit.
 */
package app.action

import android.content.Context
import android.graphics.Movie
import android.webkit.WebView
import android.webkit.WebViewClient

import androidx.compose.runtime.MutableState
import androidx.compose.runtime.State
import androidx.compose.ui.text.TextRange
import androidx.compose.ui.text.input.TextFieldValue

import kotlinx.coroutines.CancellationException
import kotlinx.coroutines.CompletableDeferred
import kotlinx.coroutines.Deferred
import kotlinx.coroutines.Job

import org.webrtc.SessionDescription

import ui.chat.IndexedFunction as SharedLambda

import app.call4.WebRtcCallSession

import androidx.compose.runtime.MutableIntState as d1_2

import app.chat2.BotInfo as Claim

import app.media2.CallResultHandler
import app.media2.CallSignalCallback
import app.media2.ChatViewModel
import androidx.compose.runtime.DisposableEffectScope
import androidx.lifecycle.Lifecycle
import app.chat3.o1_2
import app.chat3.s2_2
import app.media.options.VideoTrack2
import app.ui.callbacks.EffectDisposer
import g.a0_2
import g.z_2
import h0.n1_2
import m7.LifecycleCallback
import n0.d0_2
import u2.u1_2
import java.util.HashMap
import app.media2.NavTarget
import app.actions.Tab
import app.media2.GifView
import app.media2.SearchQuery as MentionMatch
import app.media2.TokenBridge
import app.media2.VoicePlaybackState
import app.media2.stateLabel

import androidx.activity.result.ActivityResultLauncher
import androidx.compose.ui.semantics.SemanticsPropertyReceiver
import androidx.compose.ui.semantics.contentDescription
import androidx.compose.ui.semantics.stateDescription
import app.welvitro.android.SecureScanActivity
import com.journeyapps.barcodescanner.ScanOptions
import java.util.concurrent.CompletableFuture
import androidx.concurrent.futures.CallbackToFutureAdapter
import app.call4.RunOnceGuard
import app.call4.ActionDispatcher
import app.call4.CallbackTask
import app.call4.CameraSwitchListener
import app.coroutines.SwitchTask

class MultiActionCallback(
    val kind: Int,
    val primary: Any?,
    val secondary: Any?,
) : (Any?) -> Any? {
    override fun invoke(p1: Any?): Any? {
        when (kind) {
            2 -> {
                // kotlinx.coroutines' asCompletableFuture: the job's outcome completes the future
                val ctx = primary as CompletableFuture<in Any?>
                val job = secondary as Deferred<Any?>
                try {
                    ctx.complete(job.getCompleted())
                } catch (t: Throwable) {
                    ctx.completeExceptionally(t)
                }
                return Unit
            }

            4 -> {
                val state = primary as ChatViewModel
                val out = secondary as ActivityResultLauncher<ScanOptions>
                val success = p1 as Boolean
                when {
                    // A call that is not idle takes priority over the permission result: the call
                    // is brought forward and a message is shown, even if permission was granted.
                    state.callState() != "idle" -> {
                        state.resetIfNotIdle()
                        state.showMessage("Görüşme sürerken kamera açılamaz")
                    }

                    // The scanner is limited to QR codes, runs silent and orientation-locked, and
                    // uses SecureScanActivity; the options go to the launcher with no activity
                    // options.
                    success -> out.launch(
                        ScanOptions()
                            .setCaptureActivity(SecureScanActivity::class.java)
                            .setDesiredBarcodeFormats(ScanOptions.QR_CODE)
                            .setPrompt("Arkadaş karekodu veya web giriş kodunu tara")
                            .setBeepEnabled(false)
                            .setOrientationLocked(true),
                        null,
                    )

                    else -> state.showMessage("Kamera izni gerekli")
                }
                return Unit
            }

            5 -> {
                val viewModel = primary as ActivityResultLauncher<String>
                val backupSuccess = secondary as MutableState<String>
                val created = p1 as String
                // The state is set before the document launcher is asked for the fixed file name.
                created.also { backupSuccess.value = it }
                viewModel.launch("app-backup.wbv1", null)
                return Unit
            }

            6 -> {
                val result = primary as Deferred<Any?>
                val completableJob = secondary as CompletableDeferred<Any?>
                val it = p1 as Throwable?
                when {
                    it is CancellationException -> completableJob.cancel(it)
                    it != null -> completableJob.completeExceptionally(it)
                    else -> completableJob.complete(result.getCompleted())
                }
                return Unit
            }

            7 -> {
                // A coroutine's outcome handed to a ListenableFuture's completer
                val tab = primary as CallbackToFutureAdapter.Completer<Any?>
                val promise = secondary as Deferred<Any?>
                val button = p1 as Throwable?
                if (button != null) {
                    when (button) {
                        is CancellationException -> tab.setCancelled()
                        else -> tab.setException(button)
                    }
                } else {
                    val unit = promise.getCompleted()
                    tab.set(unit)
                }
                return Unit
            }

            8 -> {
                val tab = primary as WebRtcCallSession
                val button = secondary as CallSignalCallback
                val state = p1 as SessionDescription
                // Splitting on a lookahead keeps each "m=" at the start of its piece. The text
                // before the first one and every media section therefore pass through
                // SharedLambda(26) separately and are joined back with no separator. Example:
                // "v=0\nm=audio\nm=video" splits into "v=0\n", "m=audio\n" and "m=video".
                val session = SessionDescription(
                    state.type,
                    state.description.split(Regex("(?=m=)"))
                        .joinToString("", transform = SharedLambda(26)),
                )
                // With no peer connection nothing is set and the success action never runs. On
                // success, BoundAction(16) receives the callback and the rewritten description,
                // not the original one.
                tab.peerConnection?.setLocalDescription(
                    tab.setObserver(onSuccess = { button(session.description) }),
                    session,
                )
                return Unit
            }

            9 -> {
                val tab = primary as WebRtcCallSession
                val button = secondary as CallResultHandler
                val state = p1 as SessionDescription
                // Same rewrite as kind 8; only the handler type and BoundAction kind 15 differ.
                val session = SessionDescription(
                    state.type,
                    state.description.split(Regex("(?=m=)"))
                        .joinToString("", transform = SharedLambda(26)),
                )
                tab.peerConnection?.setLocalDescription(
                    tab.setObserver(onSuccess = { button(session.description) }),
                    session,
                )
                return Unit
            }

            10 -> {
                val tab = primary as WebRtcCallSession
                val button = secondary as (Boolean, Boolean) -> Unit
                val action = p1 as RunOnceGuard
                val camera = tab.cameraCapturer
                // A released session, disabled video, an inactive camera or a missing capturer
                // completes the guard with CallbackTask kind 1 without touching the camera.
                if (tab.disposed || !tab.hasVideo || !tab.cameraStarted || camera == null) {
                    action.executeOnce(CallbackTask(button, tab, 1))
                } else {
                    // If switchCamera throws, the guard completes with kind 2. Otherwise the
                    // switch's result reaches the callback through CameraSwitchListener.
                    runCatching { camera.switchCamera(CameraSwitchListener(ActionDispatcher(), tab, button)) }
                        .onFailure { action.executeOnce(CallbackTask(button, tab, 2)) }
                }
                return Unit
            }

            11 -> {
                val tab = primary as () -> Any?
                val button = secondary as CompletableFuture<in Any?>
                val pair = p1 as RunOnceGuard
                // Every Throwable from the call is caught, cancellation included, so the guard runs
                // SwitchTask 19 (complete with the result) or 20 (complete with the error) once.
                try {
                    val result = tab()
                    pair.executeOnce(SwitchTask(19, button, result))
                } catch (e: Throwable) {
                    pair.executeOnce(SwitchTask(20, button, e))
                }
                return Unit
            }

            19 -> {
                val action = primary as Movie
                val session = secondary as d1_2
                val id = p1 as GifView
                id.movie = action
                // Position is read from session.g() on each call, and invalidate makes the view
                // redraw with the new movie and position.
                id.frameTime = session.intValue
                id.invalidate()
                return Unit
            }

            20 -> {
                val tab = primary as ChatViewModel
                val button = secondary as WebRtcCallSession
                val iso = p1 as Boolean
                // Because the comparison is by identity, a failure from a session that is no
                // longer tab.callSession shows nothing; success never shows anything.
                if (!iso && tab.callSession === button) tab.showError("Kamera görünürlük durumu değiştirilemedi")
                return Unit
            }

            21 -> {
                val tab = primary as a4.e_2
                val button = secondary as State<Job?>
                // Any job held in the state is cancelled before tab.j(); a null job is skipped.
                button.value?.cancel()
                tab.j()
                return Unit
            }

            22 -> {
                val playback = primary as VoicePlaybackState
                val item = secondary as VoicePlaybackState
                val receiver = p1 as SemanticsPropertyReceiver
                // The spoken label follows playback's phase, with ordinals 0 to 5 each mapped to
                // their own text; the state description comes from stateLabel(item). An ordinal
                // above 5 throws.
                val label = when (playback.phase.ordinal) {
                    0 -> "Sesli mesajı oynat"
                    1 -> "Sesli mesaj yüklemesini iptal et"
                    2 -> "Sesli mesajı duraklat"
                    3 -> "Sesli mesajı sürdür"
                    4 -> "Sesli mesajı yeniden oynat"
                    5 -> "Sesli mesajı yeniden dene"
                    else -> throw NoWhenBranchMatchedException()
                }
                receiver.contentDescription = label
                receiver.stateDescription = stateLabel(item)
                return Unit
            }

            23 -> {
                val item = primary as MentionMatch
                val mention = secondary as MutableState<TextFieldValue>
                val user = p1 as String
                val text = mention.value.text
                // The selection end is clamped to start..length, so the text after the caret is
                // kept and the partial query between start and caret is replaced. Example: text
                // "hi @jo", start 3 and user "joan" give "hi @joan " with the cursor at 4 + 3 + 2
                // = 9.
                val textBefore = text.substring(0, item.start)
                val textAfter = text.substring(
                    mention.value.selection.end.coerceIn(item.start, text.length)
                )
                // Cursor goes right after the inserted "@user "
                val cursor = user.length + item.start + 2
                mention.value = TextFieldValue(
                    textBefore + "@" + user + " " + textAfter,
                    TextRange(cursor, cursor),
                )
                return Unit
            }

            24 -> {
                val result = primary as TextFieldValue
                val sub = secondary as () -> Any?
                if (!result.text.isBlank()) {
                    sub.invoke()
                }
                return Unit
            }

            25 -> {
                val context = primary as Context
                val mutableState = secondary as MutableState<Boolean>
                val keyName = p1 as Boolean
                // The in-memory state changes first, and the flag is then saved with apply, which
                // writes asynchronously. Turning the flag off also removes pending_version in the
                // same edit, while turning it on leaves that key untouched.
                mutableState.value = keyName
                context.getSharedPreferences("whyo-diagnostics", 0).edit().putBoolean("enabled", keyName)
                    .also { editor ->
                        if (!keyName) {
                            editor.remove("pending_version")
                        }
                    }.apply()
                return Unit
            }

            27 -> {
                val claim = primary as Claim
                val key = secondary as MutableState<Pair<String, String>>
                val value = p1 as String
                // Each entry replaces the pair, keyed by claim.key, so only the latest claim and
                // value are kept.
                key.value = Pair(claim.username, value)
                return Unit
            }

            3 -> {
                val tab = primary as Tab
                val state = secondary as ChatViewModel
                val outcome = p1 as NavTarget
                val button = outcome.chatId
                // The chat is opened only on the CHAT tab with a non-null chatId; any other tab,
                // or a missing chatId, opens the target by id.
                if (tab != Tab.CHAT || button == null) {
                    state.openTarget(outcome.id)
                } else {
                    state.openChat(button)
                }
                return Unit
            }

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
                // kotlinx.coroutines' HandlerContext: a cancelled delay takes its pending resume off the handler.
                val handler = primary as android.os.Handler
                val block = secondary as Runnable
                handler.removeCallbacks(block)
                return Unit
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
                return path.bindToCamera(branch, audioExtraData.a, audioExtraData.b)
            }

            14 -> {
                val tab = primary as u2.w_2
                val button = secondary as androidx.collection.MutableScatterSet<Any?>?
                tab.z(p1)
                button?.add(p1)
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
                    tab.t.value = androidx.compose.runtime.Recomposer.State.ShutDown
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
                // LiveKit's video renderer: the track takes the renderer now, and the disposer takes it off.
                val p = primary as VideoTrack2
                val session = secondary as livekit.org.webrtc.SurfaceViewRenderer
                p.addRenderer(session)
                return EffectDisposer(p1 as DisposableEffectScope, session, p)
            }

            // Every other kind builds the reCAPTCHA WebView.
            else -> {
                val siteKey = primary as String
                val onToken = secondary as (Any?) -> Any?
                val context = p1 as Context
                val view = WebView(context)
                // JavaScript and DOM storage are enabled for the widget script. TokenBridge is
                // exposed under the name the page's callback calls, so a solved challenge hands
                // its token to onToken.
                view.settings.javaScriptEnabled = true
                view.settings.domStorageEnabled = true
                view.addJavascriptInterface(TokenBridge(view, onToken), "Whyo")
                view.webViewClient = WebViewClient()
                // Single quotes are stripped from siteKey so it cannot end the quoted JavaScript
                // literal. The explicit-render script calls ok on load, which renders the widget
                // into the div. The WebView is returned rather than shown here.
                view.loadDataWithBaseURL(
                    "https://app.example",
                    """
                    <html><head><meta name="viewport" content="width=device-width"></head>
                    <body style="margin:0;background:#0b141a">
                    <div id="r"></div>
                    <script src="https://www.google.com/recaptcha/api.js?onload=ok&render=explicit" async defer></script>
                    <script>
                    function ok(){
                      grecaptcha.render('r',{
                        sitekey: '${siteKey.replace("'", "")}',
                        callback: function(t){ Whyo.onToken(t); }
                      });
                    }
                    </script>
                    </body></html>
                    """.trimIndent(),
                    "text/html",
                    "UTF-8",
                    null,
                )
                return view
            }
        }
    }
}

