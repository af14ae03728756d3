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

/** Several small coroutine bodies; [caseIndex] selects which one runs on [receiver]. */
internal class CaptureCoroutine : SuspendLambda, Function2<Any?, Any?, Any?> {
    public val receiver: Any?
    public val caseIndex: Int

    /**
     * Both constructors store the same two fields and differ only in parameter order. Cases 8 and
     * 10 are rebuilt through this one and the other cases through the next one.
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
     * Builds a fresh instance with the same case and receiver. A receiver of the wrong type for
     * its case throws ClassCastException here, before any body runs. Any index other than 0 to 11
     * takes the case-12 branch.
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

    public override fun invoke(param: Any?, completion: Any?): Any? {
        // Every call runs on a new instance from create(), so this object can be invoked
        // repeatedly. The param value is not used by any case.
        return (create(param, completion as Continuation<*>) as CaptureCoroutine).invokeSuspend(kotlin.Result.success(Unit))
    }

    /**
     * No case suspends. Each one finishes in a single pass and returns Unit, except cases 11 and
     * 12, which return the result of load().
     */
    public override fun invokeSuspend(result: kotlin.Result<Any?>): Any? {
        when (this.caseIndex) {
            0 -> {
                (receiver as SessionController).setStarted(true)
                return Unit
            }
            1 -> {
                (receiver as Ref.ObjectRef<Any?>).element = null
                return Unit
            }
            2 -> {
                (receiver as ActionHolder).action.invoke()
                return Unit
            }
            3 -> {
                val it: Iterator<*> = (receiver as ArrayList<*>).iterator()
                while (it.hasNext()) {
                    val transceiver: RtpTransceiver = it.next() as RtpTransceiver
                    // e() is called only on transceivers whose c() returns false.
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
            6 -> {
                // The cast allows null. A null receiver, or a request with no listener, does
                // nothing.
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
            8 -> {
                val session: CaptureSession? = (receiver as SessionHolder).captureSession
                if (session != null) {
                    session.close()
                }
                return Unit
            }
            9 -> {
                val frameBuffer: FrameBuffer? = (receiver as Pipeline).frameBuffer
                if (frameBuffer != null) {
                    frameBuffer.clear()
                }
                Logger2.isLoggable(3, "CXCP")
                return Unit
            }
            // Case 10 (the use-case camera's start) is in CaptureCoroutineRest.kt.
            10 -> throw IllegalArgumentException("CaptureCoroutine case 10")
            11 -> {
                // Case 11 builds the AppInfo from the application context, not from the Context it
                // was given.
                val applicationContext = (receiver as Context).applicationContext
                return AppInfo(applicationContext).load()
            }
            else -> return (receiver as AppInfo).load()
        }
    }
}
