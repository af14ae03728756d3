package app.call4

import actions.ActionTask
import android.content.Context
import android.graphics.SurfaceTexture
import android.hardware.camera2.CameraCaptureSession
import android.media.Ringtone
import android.view.Surface
import app.audio2.AudioSwitchManager
import camera.FrameSize
import camera.RenderResult
import cancellation.CancellationToken
import capture.Camera2Address
import com.google.android.gms.internal.firebase_auth_api.k1_2
import app.dispatch.TaskDispatcher
import dualrender.AttachCallback2
import dualrender.DualRenderSession
import executors.GuardedRunner
import frames.FrameData
import frames.FrameSink
import gl.GlChecks
import listeners.ResultListener
import render.AttachCallback3
import render.RenderCallback
import render.RenderSession
import render.RenderTarget
import surfaces.KeyedSurfaceProvider
import app.media2.CallResultHandler
import app.media2.VoiceNoteFinalizationResult
import java.util.concurrent.ScheduledExecutorService
import java.util.concurrent.TimeUnit
import java.util.concurrent.atomic.AtomicBoolean

// The camera pipeline, timeout-executor, audio-device and voice-note kinds that R8 merged into
// CallTask2.
class CameraPipelineTask : Runnable {
    val kind: Int
    val first: Any
    val second: Any

    /**
     * Shortcut for kind 4: run block unless token is cancelled.
     */
    constructor(token: CancellationToken, block: () -> Unit) {
        kind = 4
        first = token
        second = block
    }

    constructor(kind: Int, first: Any, second: Any) {
        this.kind = kind
        this.first = first
        this.second = second
    }

    override fun run() {
        when (kind) {
            // Kind 2: schedules kind 3 with the same guard after delayMs, then runs the action
            // with the guard. A delay of 0 or less schedules no timeout. If the action throws, the
            // guard gets ActionTask(11).
            2 -> {
                val owner = first as k1_2
                val timeout = second as PendingTimeout
                val done = AtomicBoolean(false)
                val futureRef = kotlin.jvm.internal.b0_2(0)
                val guard = RunOnceGuard(done, owner, futureRef)
                val delay = timeout.delayMs
                if (delay > 0L) {
                    futureRef.a =
                        (owner.c as ScheduledExecutorService)
                            .schedule(CameraPipelineTask(3, guard, timeout), delay, TimeUnit.MILLISECONDS)
                }
                try {
                    timeout.action.invoke(guard)
                } catch (e: Throwable) {
                    guard.executeOnce(ActionTask(11))
                }
            }
            // Kind 3: the scheduled timeout, sent through the guard that kind 2 shares with the
            // action.
            3 -> (first as RunOnceGuard).executeOnce((second as PendingTimeout).onTimeout)
            4 -> {
                val cancellationToken = first as CancellationToken
                val onCancelled = second as () -> Unit
                // Kind 4: runs only while the token is not cancelled.
                if (!cancellationToken.isCancelled) onCancelled()
            }
            5 -> (first as Camera2Address).captureCallback.onCaptureSequenceAborted(
                second as CameraCaptureSession,
                -1,
            )
            6 -> (first as FrameSink).submit(second as FrameData)
            7 -> {
                val surface = first as Surface
                val surfaceTexture = second as SurfaceTexture
                // Kind 7: the Surface is released before the SurfaceTexture it wraps.
                surface.release()
                surfaceTexture.release()
            }
            8 -> {
                val runner = first as GuardedRunner
                val work = second as Runnable
                val active = runner.executing
                active.set(java.lang.Boolean.TRUE)
                try {
                    work.run()
                } finally {
                    // Removed in finally, so the flag does not stay set on a pooled thread if work
                    // throws.
                    active.remove()
                }
            }
            9 -> {
                val session = first as RenderSession
                val listener = second as RenderCallback
                // Kind 9: adds a render listener.
                session.listeners.add(listener)
            }
            10 -> {
                val session = first as RenderSession
                val target = second as RenderTarget
                val callback = KeyedSurfaceProvider(2, session, target)
                // Kind 10: creates the output surface, attaches it to the renderer and records it
                // under target.
                val surface = target.submit(session.executor, callback)
                session.renderer.attach(surface)
                session.outputSurfaces[target] = surface
            }

            11 -> {
                val session = first as RenderSession
                val request = second as FrameSize
                // Kind 11: an input surface bound to the renderer's texture. The GL checks come
                // before the SurfaceTexture is made on that texture id.
                session.inputSurfaceCount++
                val surface = session.renderer
                GlChecks.checkInitialized(surface.initialized, true)
                GlChecks.checkGlThread(surface.glThread)
                val textureId = surface.textureId
                val surfaceTexture = SurfaceTexture(textureId)
                val size = request.size
                // The buffer size is set before the Surface is created, so the producer gets the
                // requested size.
                surfaceTexture.setDefaultBufferSize(size.width, size.height)
                val targetSurface = Surface(surfaceTexture)
                val executorService = session.executor
                val worker = TaskDispatcher(19, session, request)
                request.bind(executorService, worker)
                val attachCallback = AttachCallback3(session, request, surfaceTexture, targetSurface)
                request.attach(targetSurface, executorService, attachCallback)
                // Frame-available callbacks are delivered on session.handler.
                surfaceTexture.setOnFrameAvailableListener(session, session.handler)
            }

            12 -> {
                val target = first as RenderTarget
                val callbackRef = second as java.util.concurrent.atomic.AtomicReference<ResultListener>
                // Kinds 12 to 15 hand one value to a callback. In kind 15, with no device listener
                // registered the update is dropped.
                callbackRef.get().accept(RenderResult(target))
            }

            14 -> {
                val callback = first as CallResultHandler
                val result = second as VoiceNoteFinalizationResult
                callback(result)
            }

            15 -> {
                val manager = first as AudioSwitchManager
                val devices = second as List<app.audio2.AudioDevice>
                synchronized(manager.deviceChangeListeners) {
                    manager.deviceChangeListeners.forEach { it.invoke(devices, null) }
                }
            }

            16 -> {
                val session = first as DualRenderSession
                val request = second as FrameSize
                session.inputSurfaceCount++
                val surface = session.renderer
                val front = request.isPrimary
                val size = request.size
                GlChecks.checkInitialized(surface.initialized, true)
                GlChecks.checkGlThread(surface.glThread)
                // Kind 16: the primary request uses the primary texture. Only the secondary
                // texture gets the frame-available listener.
                val textureId = if (front) surface.primaryTextureId else surface.secondaryTextureId
                val surfaceTexture = SurfaceTexture(textureId)
                surfaceTexture.setDefaultBufferSize(size.width, size.height)
                val targetSurface = Surface(surfaceTexture)
                request.attach(
                    targetSurface,
                    session.executor,
                    AttachCallback2(session, surfaceTexture, targetSurface),
                )
                if (front) {
                    session.primaryTexture = surfaceTexture
                } else {
                    session.secondaryTexture = surfaceTexture
                    surfaceTexture.setOnFrameAvailableListener(session, session.handler)
                }
            }
            else -> {
                // Any other kind: the dual-session form of kind 10.
                val session = first as DualRenderSession
                val target = second as RenderTarget
                val callback = KeyedSurfaceProvider(3, session, target)
                val surface = target.submit(session.executor, callback)
                session.renderer.attach(surface)
                session.outputSurfaces[target] = surface
            }
        }
    }
}
