/*
 * Runs one deferred action on target, chosen by kind. Kinds 0 to 16 each cast target to a fixed
 * type and act on it, and every other kind detaches a view. The actions are unrelated: follow-up
 * steps for calls, push, recording, updates, work items, snapshots and pools; showing the soft
 * keyboard; clearing a cache folder; loading emoji font metadata for a callback; applying queued
 * keyboard commands; and stopping an audio router. The cast depends on kind alone, so a target of
 * the wrong type fails with ClassCastException when run() executes.
 */
package tasks

import android.view.View
import android.view.inputmethod.InputMethodManager
import app.welvitro.android.push.PushRegistration
import app.welvitro.android.push.PushSession
import app.call4.WebRtcCallSession
import app.media2.AacRecorder
import app.welvitro.android.WelvitroApp
import java.io.File
import android.os.Trace
import android.view.ViewGroup
import androidx.lifecycle.x0_2
import audioswitch.AudioRouter
import audioswitch.RouterState
import batch.BatchFlusher
import buffers.BufferUtils
import androidx.emoji2.text.MetadataRepo
import dispatch.Dispatcher
import ime.KeyboardController
import input.KeyboardSession
import app.util.WrappedHandler
import pool.Cleaner
import pool.Entry
import pool.EntryMap
import pool.PooledResource
import snapshot.ResultCompleter
import store.AppDataStore
import trace.TraceSections
import typeface.TypefaceFactory
import update.PendingUpdate
import app.textfield.KeyboardCommand
import views.DetachableView
import work.WorkItem

/**
 * kind selects how target is cast and which action runs.
 */
class DeferredTask(@JvmField val target: Any?, @JvmField val kind: Int) : Runnable {
    override fun run() {
        when (kind) {
            5 -> {
                val webRtcCallSession = target as WebRtcCallSession
                // The ICE-connected follow-up is skipped once the session is disposed.
                if (!webRtcCallSession.disposed) webRtcCallSession.onIceConnected.invoke()
            }
            7 -> {
                // Gets the input method service from the view's own context and asks it to show
                // the keyboard for that view with flags 0. The boolean result is ignored.
                val view = target as View
                (view.context.getSystemService("input_method") as InputMethodManager).showSoftInput(view, 0)
            }
            4 -> {
                val welvitroApp = target as WelvitroApp
                // deleteRecursively removes the folder and everything under it. Its false result
                // after a partial delete is ignored, so files may remain.
                File(welvitroApp.cacheDir, "secret-media").deleteRecursively()
            }
            8 -> PushRegistration.unregisterInBackground(target as PushSession)
            13 -> (target as AacRecorder).run()
            0 -> (target as CaptureCallback).callback.onInitialized()
            1 -> {
                val loader = target as CaptionTarget
                // The callback is checked under the same lock used for delivery below. If it is
                // already null, no font is fetched and cleanUp is not called.
                synchronized(loader.lock) {
                    if (loader.callback == null) {
                        return
                    }
                }
                // Any failure up to the clean-up is reported to the callback instead
                val failure = try {
                    val fontInfo = loader.retrieveFontInfo()
                    val resultCode = fontInfo.resultCode
                    if (resultCode == 2) {
                        synchronized(loader.lock) {
                        }
                    }
                    // Any non-zero result code, 2 included, becomes a failure delivered through
                    // onFailed.
                    if (resultCode != 0) {
                        throw RuntimeException("fetchFonts result is not OK. ($resultCode)")
                    }
                    // Every path closes the trace sections opened here. The finally closes the one
                    // paired with createFromFontInfo. Either the catch below or the endSection
                    // after it closes the buildTypeface one.
                    val metadata = try {
                        Trace.beginSection("EmojiCompat.FontRequestEmojiCompatConfig.buildTypeface")
                        TraceSections.begin("TypefaceCompat.createFromFontInfo")
                        val typeface = try {
                            TypefaceFactory.impl.createFromFontInfo(loader.context, arrayOf(fontInfo), 0)
                        } finally {
                            Trace.endSection()
                        }
                        val buffer = BufferUtils.mapFile(loader.context, fontInfo.uri)
                        // A null mapped buffer or a null typeface is turned into an exception, so
                        // MetadataRepo is built only when both exist.
                        if (buffer == null || typeface == null) {
                            throw RuntimeException("Unable to open file.")
                        }
                        MetadataRepo.create(typeface, buffer)
                    } catch (e: Throwable) {
                        Trace.endSection()
                        throw e
                    }
                    Trace.endSection()
                    // Delivery happens under the lock. If the callback was cleared meanwhile, the
                    // metadata is dropped, but cleanUp still runs before the return skips the
                    // failure path.
                    synchronized(loader.lock) {
                        loader.callback?.onLoaded(metadata)
                    }
                    loader.cleanUp()
                    return
                } catch (e: Throwable) {
                    // The caught Throwable is the value of the try expression, so failure holds it
                    // for onFailed.
                    e
                }
                synchronized(loader.lock) {
                    loader.callback?.onFailed(failure)
                }
                loader.cleanUp()
            }
            2 -> (target as PendingUpdate).dispatch()
            3 -> WorkItem.process(target as WorkItem)
            6 -> {
                val session = target as KeyboardSession
                val store = session.inputHost as AppDataStore
                // pendingTask is cleared first, so the session stops referring to this task even
                // when the commands are dropped below.
                session.pendingTask = null
                val commands = session.commands as Dispatcher
                val view = session.view as View
                // When this view lacks focus and another text editor holds it, the queued commands
                // are discarded and the input method is left alone.
                if (!view.isFocused) {
                    val focused = view.rootView.findFocus()
                    if (focused != null && focused.onCheckIsTextEditor()) {
                        commands.clear()
                        return
                    }
                }
                val items = commands.items
                val size = commands.size
                // Both flags are tri-state: null means no command touched them. The input method
                // is called only for decisions the queue actually made.
                var restartInput: Boolean? = null
                var showKeyboard: Boolean? = null
                for (index in 0 until size) {
                    val command = items[index] as KeyboardCommand
                    // Ordinal 0 sets both flags true, and 1 sets both false. Ordinals 2 and 3 set
                    // only showKeyboard, true for ShowKeyboard, and are ignored after a 1.
                    // Example: [1, ShowKeyboard] leaves both false. [ShowKeyboard] gives
                    // restartInput null and showKeyboard true, so only the keyboard is shown.
                    when (command.ordinal) {
                        0 -> {
                            restartInput = true
                            showKeyboard = restartInput
                        }
                        1 -> {
                            restartInput = false
                            showKeyboard = restartInput
                        }
                        2, 3 -> {
                            if (restartInput != false) {
                                showKeyboard = command == KeyboardCommand.ShowKeyboard
                            }
                        }
                        else -> throw NoWhenBranchMatchedException()
                    }
                }
                // The queue is emptied before the input method calls, so the commands are not
                // applied again even if a call below throws.
                commands.clear()
                // When the last start or stop was a start, input restarts before the keyboard is
                // shown. For a stop, the restart waits until after hiding, below.
                if (restartInput == true) {
                    ((store.service as Lazy<*>).value as InputMethodManager).restartInput(store.host as View)
                }

                if (showKeyboard != null) {
                    if (showKeyboard) {
                        ((store.state as KeyboardController).handler as WrappedHandler).showKeyboard()
                    } else {
                        ((store.state as KeyboardController).handler as WrappedHandler).hideKeyboard()
                    }
                }

                if (restartInput == false) {
                    ((store.service as Lazy<*>).value as InputMethodManager).restartInput(store.host as View)
                }
            }
            // Fails the pending snapshot result with a fixed exception instead of completing it.
            9 -> (target as ResultCompleter).setException(Exception("Failed to snapshot: OpenGLRenderer not ready."))
            10 -> (target as PooledResource).close()
            11 -> {
                val cleaner = target as Cleaner
                cleaner.disposed = true
                cleaner.drain()
            }
            12 -> {
                // A null state means there is nothing to refresh. Otherwise each entry is
                // refreshed in map iteration order.
                val entries = (target as AppDataStore).state as EntryMap?
                if (entries != null) {
                    for (entry in entries.values) {
                        (entry as Entry).refresh()
                    }
                }
            }
            14 -> {
                val router = target as AudioRouter?
                if (router != null) {
                    val deviceSource = router.deviceSource
                    // Ordinal 0 only stops the device source and drops the listener. Ordinal 1
                    // first restores the saved audio mode, microphone mute and routing, and
                    // abandons any held focus request, then stops the same way. Ordinal 2 only
                    // logs.
                    when (router.state.ordinal) {
                        0 -> {
                            deviceSource.stop()
                            router.listener = null
                            router.state = RouterState.STOPPED
                        }
                        1 -> {
                            if (router.state.ordinal == 1) {
                                router.deactivate()
                                val managerState = router.managerState
                                val audioManager = managerState.audioManager
                                audioManager.setMode(managerState.savedMode)
                                managerState.audioManager.setMicrophoneMute(managerState.savedMicrophoneMute)
                                managerState.applyRouting(managerState.savedRouting)
                                val audioFocusRequest = managerState.focusRequest
                                if (audioFocusRequest != null) {
                                    audioManager.abandonAudioFocusRequest(audioFocusRequest)
                                }
                                // The request is forgotten after being abandoned, so the manager
                                // state holds none once stopped.
                                managerState.focusRequest = null
                                router.state = RouterState.STARTED
                            }
                            deviceSource.stop()
                            router.listener = null
                            router.state = RouterState.STOPPED
                        }
                        2 -> {
                            router.logger.log("AudioSwitch", "Redundant stop() invocation while already in the stopped state")
                        }
                    }
                }
            }
            15 -> {
                val flusher = target as BatchFlusher
                flusher.closed = true
                flusher.drain()
            }
            16 -> {
                // Does the same refresh as kind 12, but the EntryMap comes from the d field of an
                // x0_2.
                val entries = (target as x0_2).d as EntryMap?
                if (entries != null) {
                    for (entry in entries.values) {
                        (entry as Entry).refresh()
                    }
                }
            }
            else -> {
                // Reached by any kind not listed above, negative ones included. The view is
                // removed only when its parent is a ViewGroup, so a view with no parent is left as
                // is.
                val view = (target as DetachableView).view
                val parent = view.parent
                if (parent is ViewGroup) {
                    parent.removeView(view)
                }
            }
        }
    }
}
