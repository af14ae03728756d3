@file:Suppress("INVISIBLE_MEMBER", "INVISIBLE_REFERENCE", "UNCHECKED_CAST")

package app.coroutines

import android.app.Dialog
import android.content.Context
import android.os.Trace
import android.util.Log
import app.actions.ActionHolder
import app.call.SuspendTaskRunner
import app.call4.CallMediaManager
import app.camera.SessionAdapter
import app.camera.StateHolder
import app.camera.SurfaceEntry
import app.chat3.CameraController
import app.chat3.CaptureSession
import app.chat3.NoopCompletion
import app.chat3.Pipeline
import app.chat3.SessionHolder
import app.chat3.SurfaceManager
import app.collections.ArrayUtils
import app.completion.ListCloser
import app.core.Result
import app.core.Status2
import app.frames.FrameBuffer
import app.info.AppInfo
import app.lists.ListUtils
import app.media.options.Releasable
import app.provider.Provider
import app.session.CaptureRequest
import app.session.RequestListener
import app.session.SessionSurface
import app.session.SurfaceClosedException
import app.session.SurfaceState
import app.surfaces.Closeables
import app.webrtc.sink.SessionInfo
import app.webrtc.sink.SessionState
import java.util.Collections
import java.util.Objects
import kotlin.coroutines.Continuation
import kotlin.coroutines.jvm.internal.SuspendLambda
import kotlin.jvm.internal.Ref
import kotlinx.coroutines.CompletableDeferred
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Deferred
import kotlinx.coroutines.async
import kotlinx.coroutines.launch
import livekit.org.webrtc.RtpTransceiver
import logging.Logger2

// Moved aside from CaptureCoroutine.kt: case 10, camera-pipe's use-case camera start. It hands off to R8 lambdas
// whose bodies exist nowhere (SuspendTaskRunner kind 3, AdapterCoroutine 17, ListCloser 27) and to camera-pipe
// internals; the class throws for it.
internal fun CaptureCoroutine.startUseCaseCamera(): Any? {
    val controller = receiver as CameraController
    // A closed controller only logs and starts nothing.
    if (controller.closed.get()) {
        Logger2.isLoggable(3, "CXCP")
    } else {
        val session: SessionInfo = controller.provider.currentSession()
        val provider: Provider = controller.provider
        provider.tracker.current = provider.currentSession()
        val stateHolder: StateHolder = provider.stateHolder
        val nextSession: SessionInfo = provider.currentSession()
        // If the state is not CLOSED, it is walked through CLOSING and then CLOSED.
        // The new session and the CLOSED state are stored either way, all under one
        // lock.
        synchronized(stateHolder.lock) {
            if (Logger2.isLoggable(3, "CXCP")) {
                Objects.toString(stateHolder.session)
            }
            if (stateHolder.state != SurfaceState.CLOSED) {
                stateHolder.transition(SurfaceState.CLOSING, null)
                stateHolder.transition(SurfaceState.CLOSED, null)
            }
            stateHolder.session = nextSession
            stateHolder.state = SurfaceState.CLOSED
        }
        // Throws IllegalStateException for a closed session. By this point the state
        // holder has already been switched to the new session.
        check(!session.closed.get()) { "Cannot start $session after calling close()" }
        // If anything between here and endSection() throws, the trace section is left
        // open.
        Trace.beginSection("$session#start")
        val sessionState: SessionState = session.state
        sessionState.toString()
        // The status is set to STARTED before any entry listener hears about it.
        sessionState.status.value = Status2.STARTED
        for (entry in sessionState.entries as List<SurfaceEntry>) {
            entry.listener.onStatus(entry.key(), Status2.STARTED)
        }
        val starter = session.starter as SessionStarter
        synchronized(starter.lock) {
            starter.start()
        }
        Trace.endSection()

        val surfaceToStreamMap = controller.provider.surfaceToStreamMap.value
        val adapter: SessionAdapter = controller.sessionConfigAdapter.value
        // The request is read only while the adapter status is valid. Otherwise the
        // surface lookup below is skipped.
        val request: CaptureRequest? = if (adapter.status.value.isValid()) {
            adapter.request.value
        } else {
            null
        }
        if (request != null) {
            val repeatingSurfaces: List<*> = Collections.unmodifiableList(request.repeatingConfig.surfaces)
            // first surface that is not part of the repeating configuration
            val surface: SessionSurface? = request.getSurfaces().firstOrNull { !repeatingSurfaces.contains(it) }
            if (surface != null) {
                val surfaceResult = ListUtils.first(controller.provider.resultsFor(ArrayUtils.listOf(surface))) as Result
            }
        }
        Logger2.isLoggable(3, "CXCP")
        if (controller.sessionConfigAdapter.value.status.value.isValid()) {
            val surfaceManager: SurfaceManager = controller.useCaseSurfaceManager.value
            val configAdapter: SessionAdapter = controller.sessionConfigAdapter.value
            // Under the manager lock, setup may start at most once and never after
            // stop or close. A repeated or late call throws IllegalStateException.
            val deferred: Deferred<Boolean> = synchronized(surfaceManager.lock) {
                check(surfaceManager.setupDeferred == null) { "Surfaces should only be set up once!" }
                check(surfaceManager.stopDeferred == null) { "Surfaces being setup after stopped!" }
                check(surfaceManager.closeDeferred == null)
                val surfaces = configAdapter.surfaces.value
                // If any surface is already closed, the adapter coroutine is launched
                // with the exception. The result is then an already-completed false,
                // and setupDeferred stays null.
                val incremented = try {
                    Closeables.incrementAll(surfaces)
                    true
                } catch (e: SurfaceClosedException) {
                    if (Logger2.isLoggable(5, "CXCP")) {
                        Log.w("CXCP", "Failed to increment DeferrableSurfaces: Surfaces closed")
                    }
                    surfaceManager.threads.scope.launch(
                        block = AdapterCoroutine(configAdapter, e, null, 17) as suspend CoroutineScope.() -> Unit
                    )
                    false
                }
                if (incremented) {
                    val setup = surfaceManager.threads.scope.async(
                        block = SuspendTaskRunner(configAdapter, surfaceManager, surfaces, surfaceToStreamMap, session, null, 3)
                            as suspend CoroutineScope.() -> Boolean
                    )
                    // This completion handler runs however the setup ends: success,
                    // failure or cancellation. It receives the same list that
                    // incrementAll() received.
                    setup.invokeOnCompletion(ListCloser(surfaces, 27))
                    // Recorded only on the success path. A second call then fails the
                    // once-only check above.
                    surfaceManager.setupDeferred = setup
                    setup
                } else {
                    CompletableDeferred(false)
                }
            }
            deferred.invokeOnCompletion(NoopCompletion.INSTANCE)
        } else if (Logger2.isLoggable(6, "CXCP")) {
            Log.e("CXCP", "Unable to create capture session due to conflicting configurations")
        }
    }
    return Unit
}
