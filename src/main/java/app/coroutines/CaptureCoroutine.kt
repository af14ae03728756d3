/*
 * Runs one of thirteen small coroutine bodies, chosen by caseIndex, against a single receiver
 * object. The bodies mark a session controller started, clear a reference, invoke a stored action,
 * walk RTP transceivers, show a dialog, release a resource, notify a request listener, signal a
 * media-pipe change, close a capture session, clear a frame buffer, start a camera use case, or
 * load app info. The coroutine machinery calls create to copy an instance for a new completion,
 * and invoke or invokeSuspend then runs the chosen body. No case suspends, so each one returns its
 * value directly. Case 10 is the largest: it resets a surface state holder, starts the current
 * camera session and schedules surface setup once on the surface manager's scope.
 */
@file:Suppress("INVISIBLE_MEMBER", "INVISIBLE_REFERENCE", "UNCHECKED_CAST")

package app.coroutines

import android.content.Context
import app.actions.ActionHolder
import app.call4.CallMediaManager
import app.chat3.CameraController
import app.chat3.CaptureSession
import app.chat3.Pipeline
import app.chat3.SessionHolder
import android.app.Dialog
import app.frames.FrameBuffer
import app.info.AppInfo
import logging.Logger2
import app.media.options.Releasable
import app.session.CaptureRequest
import app.session.RequestListener
import kotlin.coroutines.Continuation
import kotlin.coroutines.jvm.internal.SuspendLambda
import kotlin.jvm.internal.Ref
import livekit.org.webrtc.RtpTransceiver
import android.os.Trace
import android.util.Log
import app.camera.SessionAdapter
import app.camera.StateHolder
import app.camera.SurfaceEntry
import app.chat3.NoopCompletion
import app.chat3.SurfaceManager
import app.collections.ArrayUtils
import app.completion.ListCloser
import app.core.Result
import app.core.Status2
import app.lists.ListUtils
import app.provider.Provider
import app.session.SessionSurface
import app.session.SurfaceClosedException
import app.session.SurfaceState
import app.surfaces.Closeables
import app.webrtc.sink.SessionInfo
import app.webrtc.sink.SessionState
import java.util.Collections
import java.util.Objects
import kotlinx.coroutines.CompletableDeferred
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Deferred
import kotlinx.coroutines.async
import kotlinx.coroutines.launch

/** Several small coroutine bodies; [caseIndex] selects which one runs on [receiver]. */
internal class CaptureCoroutine : SuspendLambda, Function2<Any?, Any?, Any?> {
    /**
     * The object the selected body acts on. Its expected type depends on caseIndex, and a mismatch
     * fails with ClassCastException at the cast in create or invokeSuspend.
     */
    public val receiver: Any?
    public val caseIndex: Int

    /**
     * Both constructors store the same two fields and differ only in parameter order. Each passes
     * arity 2 to SuspendLambda to match Function2.
     */
    public constructor(completion: Continuation<Any?>?, receiver: Any?, caseIndex: Int) : super(2, completion) {
        this.caseIndex = caseIndex
        this.receiver = receiver
    }

    public constructor(receiver: Any?, completion: Continuation<Any?>?, caseIndex: Int) : super(2, completion) {
        this.caseIndex = caseIndex
        this.receiver = receiver
    }

    /**
     * Builds a fresh instance bound to the given completion, with the same receiver and case, and
     * ignores value. Any caseIndex outside 0 to 11, negative ones included, is treated as case 12
     * with an AppInfo receiver.
     */
    public override fun create(value: Any?, completion: Continuation<*>): Continuation<Unit> {
        val continuation = completion as Continuation<Any?>
        when (this.caseIndex) {
            0 -> return CaptureCoroutine(receiver as SessionController, continuation, 0)
            1 -> return CaptureCoroutine(receiver as Ref.ObjectRef<*>, continuation, 1)
            2 -> return CaptureCoroutine(receiver as ActionHolder, continuation, 2)
            3 -> return CaptureCoroutine(receiver as ArrayList<*>, continuation, 3)
            4 -> return CaptureCoroutine(receiver as Dialog, continuation, 4)
            5 -> return CaptureCoroutine(receiver as Releasable, continuation, 5)
            6 -> return CaptureCoroutine(receiver as CaptureRequest, continuation, 6)
            7 -> return CaptureCoroutine(receiver as CallMediaManager, continuation, 7)
            8 -> return CaptureCoroutine(continuation, receiver as SessionHolder, 8)
            9 -> return CaptureCoroutine(receiver as Pipeline, continuation, 9)
            10 -> return CaptureCoroutine(continuation, receiver as CameraController, 10)
            11 -> return CaptureCoroutine(receiver as Context, continuation, 11)
            else -> return CaptureCoroutine(receiver as AppInfo, continuation, 12)
        }
    }

    /**
     * The param is discarded. A copy bound to completion runs at once with a successful Unit
     * result, and its return value is passed back as the call's result.
     */
    public override fun invoke(param: Any?, completion: Any?): Any? {
        return (create(param, completion as Continuation<*>) as CaptureCoroutine).invokeSuspend(kotlin.Result.success(Unit))
    }

    /**
     * The incoming result is never read because no branch has a suspension point; every branch
     * returns its value instead of COROUTINE_SUSPENDED.
     */
    public override fun invokeSuspend(result: kotlin.Result<Any?>): Any? {
        when (this.caseIndex) {
            0 -> {
                (receiver as SessionController).setStarted(true)
                return Unit
            }
            // Clears the shared reference, so the holder no longer points at its former element.
            1 -> {
                (receiver as Ref.ObjectRef<Any?>).element = null
                return Unit
            }
            2 -> {
                (receiver as ActionHolder).action.invoke()
                return Unit
            }
            // Casts each list element to RtpTransceiver and calls e() only on those whose c()
            // returns false. A non-transceiver element throws ClassCastException and ends the loop
            // early.
            3 -> {
                val it: Iterator<*> = (receiver as ArrayList<*>).iterator()
                while (it.hasNext()) {
                    val transceiver: RtpTransceiver = it.next() as RtpTransceiver
                    if (!transceiver.c()) {
                        transceiver.e()
                    }
                }
                return Unit
            }
            4 -> {
                (receiver as Dialog).show()
                return Unit
            }
            5 -> {
                Releasable.release(receiver as Releasable)
                return Unit
            }
            // The receiver may be null here. A null request, or a request without a listener,
            // makes this case a no-op.
            6 -> {
                val request: CaptureRequest? = receiver as CaptureRequest?
                if (request != null) {
                    val listener: RequestListener? = request.listener
                    if (listener != null) {
                        listener.handle(request)
                    }
                }
                return Unit
            }
            7 -> {
                val manager: CallMediaManager = receiver as CallMediaManager
                // The media pipe's notice is not given once the manager is released.
                if (!manager.released) {
                    manager.onMediaPipeChanged.invoke()
                }
                return Unit
            }
            // Nothing happens if the holder has no capture session.
            8 -> {
                val session: CaptureSession? = (receiver as SessionHolder).captureSession
                if (session != null) {
                    session.close()
                }
                return Unit
            }
            // A pipeline without a frame buffer is skipped; the log check runs either way.
            9 -> {
                val frameBuffer: FrameBuffer? = (receiver as Pipeline).frameBuffer
                if (frameBuffer != null) {
                    frameBuffer.clear()
                }
                Logger2.isLoggable(3, "CXCP")
                return Unit
            }
            10 -> return startUseCaseCamera()
            // The new AppInfo is built from the application context rather than from the receiver
            // itself, and the result of load becomes the coroutine's result.
            11 -> {
                val applicationContext = (receiver as Context).applicationContext
                return AppInfo(applicationContext).load()
            }
            else -> return (receiver as AppInfo).load()
        }
    }
}

// Case 10, camera-pipe's use-case camera start, on camera-pipe stand-ins. The surfaces' setup (an R8 lambda,
// SuspendTaskRunner kind 3, whose body exists nowhere) is the surface manager's setupSurfaces.
internal fun CaptureCoroutine.startUseCaseCamera(): Any? {
    // A closed controller only triggers a log check. Otherwise the routine resets the state
    // holder, starts the current session, then sets up the surfaces.
    val controller = receiver as CameraController
    if (controller.closed.get()) {
        Logger2.isLoggable(3, "CXCP")
    } else {
        // currentSession is called three times. The start below uses this first result, while the
        // tracker and the state holder take the later calls.
        val session: SessionInfo = controller.provider.currentSession()
        val provider: Provider = controller.provider
        provider.tracker.current = provider.currentSession()
        val stateHolder: StateHolder = provider.stateHolder
        val nextSession: SessionInfo = provider.currentSession()
        // Under the holder's lock, any state other than CLOSED is stepped through CLOSING and then
        // CLOSED. The new session is then stored and the state set to CLOSED; an already CLOSED
        // holder gets no transition calls.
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
        // Starting a session that was already closed throws IllegalStateException before any trace
        // section is opened.
        check(!session.closed.get()) { "Cannot start $session after calling close()" }
        Trace.beginSection("$session#start")
        val sessionState: SessionState = session.state
        sessionState.toString()
        // The status is set to STARTED before any surface entry's listener is told, so a listener
        // that reads the status sees STARTED.
        sessionState.status.value = Status2.STARTED
        for (entry in sessionState.entries as List<SurfaceEntry>) {
            entry.listener.onStatus(entry.key(), Status2.STARTED)
        }
        // The cast fails if the session's starter is not a SessionStarter. start runs while the
        // starter's lock is held.
        val starter = session.starter as SessionStarter
        synchronized(starter.lock) {
            starter.start()
        }
        Trace.endSection()

        val surfaceToStreamMap = controller.provider.surfaceToStreamMap.value
        val adapter: SessionAdapter = controller.sessionConfigAdapter.value
        // A request is used only while the adapter's status is valid; otherwise it stays null and
        // the surface lookup below is skipped.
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
        // The status is read again here. When it is invalid, no setup is scheduled and an error is
        // logged if level 6 is loggable.
        if (controller.sessionConfigAdapter.value.status.value.isValid()) {
            val surfaceManager: SurfaceManager = controller.useCaseSurfaceManager.value
            val configAdapter: SessionAdapter = controller.sessionConfigAdapter.value
            // The checks and the scheduling share the manager's lock, so setupDeferred is assigned
            // at most once. A second call, or a call after stop or close, throws
            // IllegalStateException.
            val deferred: Deferred<Boolean> = synchronized(surfaceManager.lock) {
                check(surfaceManager.setupDeferred == null) { "Surfaces should only be set up once!" }
                check(surfaceManager.stopDeferred == null) { "Surfaces being setup after stopped!" }
                check(surfaceManager.closeDeferred == null)
                val surfaces = configAdapter.surfaces.value
                // Closeables.incrementAll is tried on the surfaces before setup. On
                // SurfaceClosedException a warning may be logged, a coroutine is launched with the
                // adapter and the exception, and the result is a Deferred already completed with
                // false.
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
                    // Setup runs asynchronously on the manager's scope with the stream map read
                    // earlier. A ListCloser over the same surfaces is attached for completion, and
                    // the job is recorded in setupDeferred before it is returned.
                    val setup = surfaceManager.threads.scope.async(
                        block = { surfaceManager.setupSurfaces(configAdapter, surfaces, surfaceToStreamMap) }
                    )
                    setup.invokeOnCompletion(ListCloser(surfaces, 27))
                    surfaceManager.setupDeferred = setup
                    setup
                } else {
                    CompletableDeferred(false)
                }
            }
            // The handler is attached to whichever Deferred came out, either the setup job or the
            // one already completed with false.
            deferred.invokeOnCompletion(NoopCompletion.INSTANCE)
        } else if (Logger2.isLoggable(6, "CXCP")) {
            Log.e("CXCP", "Unable to create capture session due to conflicting configurations")
        }
    }
    return Unit
}
