/*
 * Builds and sends billing log messages, handles billing reconnect callbacks, supplies components
 * through get() and forwards surface results, choosing its role by `kind` and keeping its data in
 * the two untyped slots `first` and `second`. In the logging role, `second` holds a CallEventBus
 * and `first` holds the current m3_2 client info. Each log method builds a t3_2 message that
 * carries that client info, hands it to the bus, and turns any throwable into a log line so a
 * caller is never interrupted. The status methods also replace `first`, so later messages carry
 * the new status. In the reconnect role, `first` is an f4_2 completer and `second` is the
 * BillingClientImpl.
 */
package app.media2

import android.content.Context
import android.os.Looper
import androidx.lifecycle.x0_2
import billing.BillingCallback
import billing.BillingClientImpl
import com.android.billingclient.api.BillingResult
import billing.BillingResults
import billing.LogTransformer
import billing.ReconnectListener
import camera.TargetNames
import cct.CctDestination
import closeables.CloseableManager
import com.google.android.gms.internal.play_billing.a4_2
import com.google.android.gms.internal.play_billing.b3_2
import com.google.android.gms.internal.play_billing.c3_2
import com.google.android.gms.internal.play_billing.e3_2
import com.google.android.gms.internal.play_billing.f4_2
import com.google.android.gms.internal.play_billing.g3_2
import com.google.android.gms.internal.play_billing.h3_2
import com.google.android.gms.internal.play_billing.i3_2
import com.google.android.gms.internal.play_billing.k3_2
import com.google.android.gms.internal.play_billing.l3_2
import com.google.android.gms.internal.play_billing.m3_2
import com.google.android.gms.internal.play_billing.p3_2
import com.google.android.gms.internal.play_billing.r3_2
import com.google.android.gms.internal.play_billing.s_2
import com.google.android.gms.internal.play_billing.t3_2
import com.google.android.gms.internal.play_billing.v0
import com.google.android.gms.internal.play_billing.x3_2
import com.google.android.gms.internal.play_billing.z3_2
import components.DefaultComponent
import encoding.Encoding
import events.CallEventBus
import fallback.FallbackComponent
import futures.FutureCallback
import holders.ValueHolder
import inject.Provider
import java.lang.ref.WeakReference
import java.util.concurrent.CancellationException
import livekit.org.webrtc.audio.JavaAudioDeviceModule
import logging.Logger2
import pb.ServiceHelper
import processing.OutputConfig
import processing.OutputSink
import processing.SurfaceOutput
import provision.IndexedProvider
import rtc.EagerProvider
import rtc.PreloadProvider
import rtc.WebRtcInitialization
import services.ServiceContext
import tasks.TaskRunnable
import transport.TransportRuntime
import wrapping.ComponentWrapper

class BillingEventLogger : FutureCallback, ReconnectListener, BillingCallback, Provider {
    // Selects what get() builds.
    @JvmField
    val kind: Int
    @JvmField
    var first: Any? = null
    @JvmField
    var second: Any? = null

    constructor(kind: Int) {
        this.kind = kind
    }

    constructor(kind: Int, second: Any?, first: Any?) {
        this.kind = kind
        this.second = second
        this.first = first
    }

    // The flag only tells this constructor apart; the arguments are stored in order.
    constructor(kind: Int, first: Any?, second: Any?, flag: Boolean) {
        this.kind = kind
        this.first = first
        this.second = second
    }

    /**
     * Fixes kind 7. Any throwable from transport setup is caught and only sets `disabled` on the
     * bus, so the logger is still built with a bus in `second` and the client info in `first`.
     */
    constructor(context: Context, id2: m3_2) {
        this.kind = 7
        val callEventBus = CallEventBus()
        try {
            TransportRuntime.initialize(context)
            callEventBus.transport = TransportRuntime.getInstance().newFactory(CctDestination.INSTANCE).getTransport("PLAY_BILLING_LIBRARY", Encoding("proto"), LogTransformer())
        } catch (th: Throwable) {
            callEventBus.disabled = true
        }
        this.second = callEventBus
        this.first = id2
    }

    /**
     * Fixes kind 3 and fills both slots with ValueHolder(0) rather than leaving them null.
     */
    constructor() {
        this.kind = 3
        this.first = ValueHolder(0)
        this.second = ValueHolder(0)
    }

    /**
     * Completes the f4_2 in `first` with the result and then notifies the client's listener on the
     * main thread. A throwing completer is only logged, so the listener step still runs. The task
     * runs inline when already on the main looper and is posted to uiHandler otherwise. Nothing is
     * queued when connectionListener is null.
     */
    override fun onReconnectFinished(result: BillingResult) {
        s_2.g("BillingClient", "Reconnection finished with result: " + result.responseCode)
        try {
            (this.first as f4_2).a(result)
        } catch (th: Throwable) {
            s_2.i("BillingClient", "Exception setting completer.", th)
        }
        val client = this.second as BillingClientImpl
        if (client.connectionListener != null) {
            val task = v0(11, this, result)
            if (Looper.myLooper() == Looper.getMainLooper()) {
                task.run()
            } else {
                client.uiHandler.post(task)
            }
        }
    }

    /**
     * Clears both slots only when the weak reference still points to this same object by identity.
     * A different view, a collected referent or an empty `first` leaves the slots as they are.
     */
    fun unbindView(view: Any) {
        val reference = this.first as WeakReference<*>?
        if (reference?.get() === view) {
            this.first = null
            this.second = null
        }
    }

    /**
     * Follows the same completer-then-listener order as onReconnectFinished, but completes with
     * RECONNECT_FAILED and notifies through TaskRunnable(this, 13).
     */
    override fun onReconnectFailed() {
        s_2.g("BillingClient", "Reconnection attempt failed.")
        try {
            (this.first as f4_2).a(BillingResults.RECONNECT_FAILED)
        } catch (th: Throwable) {
            s_2.i("BillingClient", "Exception setting completer.", th)
        }
        val client = this.second as BillingClientImpl
        if (client.connectionListener != null) {
            val task = TaskRunnable(this, 13)
            if (Looper.myLooper() == Looper.getMainLooper()) {
                task.run()
            } else {
                client.uiHandler.post(task)
            }
        }
    }

    /**
     * Sends the event with the stored client info unchanged.
     */
    fun logEvent(event: c3_2?) {
        try {
            logEventWithPayload(event, this.first as m3_2)
        } catch (th: Throwable) {
            s_2.i("BillingLogger", "Unable to log.", th)
        }
    }

    /**
     * The status is written into `first` and persists, but the elapsed value goes only into this
     * message's copy. For example, with elapsed 0 the updated info is sent as is, while with
     * elapsed 1200 a copy carrying f(1200) is sent and `first` keeps no timing.
     */
    fun logEventWithStatus(event: c3_2?, status: Int, elapsed: Long) {
        try {
            val statusBuilder = (this.first as m3_2).l() as l3_2
            statusBuilder.c()
            m3_2.B(statusBuilder.b as m3_2, status)
            var clientInfo = statusBuilder.a() as m3_2
            this.first = clientInfo
            if (elapsed != 0L) {
                val timedBuilder = clientInfo.l() as l3_2
                timedBuilder.f(elapsed)
                clientInfo = timedBuilder.a() as m3_2
            }
            logEventWithPayload(event, clientInfo)
        } catch (th: Throwable) {
            s_2.i("BillingLogger", "Unable to log.", th)
        }
    }

    /**
     * Rebuilds the event so its t() sub-message carries the flag, leaving both the caller's event
     * and `first` untouched. A null event throws at `!!`, and that throwable is caught and logged
     * rather than returned silently.
     */
    fun logEventWithTiming(event: c3_2?, elapsed: Long, flag: Boolean) {
        try {
            val eventBuilder = event!!.l() as b3_2
            val detailsBuilder = event.t().l() as p3_2
            detailsBuilder.c()
            r3_2.p(detailsBuilder.b as r3_2, flag)
            eventBuilder.c()
            c3_2.o(eventBuilder.b as c3_2, detailsBuilder.a() as r3_2)
            val updatedEvent = eventBuilder.a() as c3_2
            val clientInfo: m3_2
            if (elapsed == 0L) {
                clientInfo = this.first as m3_2
            } else {
                val timedBuilder = (this.first as m3_2).l() as l3_2
                timedBuilder.f(elapsed)
                clientInfo = timedBuilder.a() as m3_2
            }
            logEventWithPayload(updatedEvent, clientInfo)
        } catch (th: Throwable) {
            s_2.i("BillingLogger", "Unable to log.", th)
        }
    }

    fun logEventWithStatusTiming(event: c3_2?, status: Int, elapsed: Long, flag: Boolean) {
        try {
            val statusBuilder = (this.first as m3_2).l() as l3_2
            statusBuilder.c()
            m3_2.B(statusBuilder.b as m3_2, status)
            // The new status is stored before the event is touched, so it stays in `first` even
            // when a null event makes the rest of the method throw.
            this.first = statusBuilder.a() as m3_2
            val eventBuilder = event!!.l() as b3_2
            val detailsBuilder = event.t().l() as p3_2
            detailsBuilder.c()
            r3_2.p(detailsBuilder.b as r3_2, flag)
            eventBuilder.c()
            c3_2.o(eventBuilder.b as c3_2, detailsBuilder.a() as r3_2)
            val updatedEvent = eventBuilder.a() as c3_2
            val clientInfo: m3_2
            if (elapsed == 0L) {
                clientInfo = this.first as m3_2
            } else {
                val timedBuilder = (this.first as m3_2).l() as l3_2
                timedBuilder.f(elapsed)
                clientInfo = timedBuilder.a() as m3_2
            }
            logEventWithPayload(updatedEvent, clientInfo)
        } catch (th: Throwable) {
            s_2.i("BillingLogger", "Unable to log.", th)
        }
    }

    /**
     * Each call builds new objects from the providers held in the slots.
     */
    override fun get(): Any {
        when (this.kind) {
            // The EagerProvider is queried for its side effect only, and its result is dropped.
            9 -> {
                (this.first as EagerProvider).get()
                // Always false, so the audio device module branch is taken.
                val booleanValue = false
                val module = (this.second as Provider).get() as JavaAudioDeviceModule
                return if (booleanValue) FallbackComponent(25) else IndexedProvider(module, 8)
            }
            // Both providers are queried first, and the returned wrapper is built around a new
            // DefaultComponent.
            10 -> {
                val webrtcInitialization = (this.first as Provider).get() as WebRtcInitialization
                (this.second as PreloadProvider).get()
                return ComponentWrapper(DefaultComponent())
            }
            else -> {
                val closeableManager = (this.first as Provider).get() as CloseableManager
                val serviceContext = (this.second as IndexedProvider).get() as ServiceContext
                return ServiceHelper(8, serviceContext, closeableManager)
            }
        }
    }

    /**
     * Wraps the session info with the current client info without changing `first`.
     */
    fun logSessionInfo(info: h3_2?) {
        try {
            val builder = t3_2.q()
            builder.d(this.first as m3_2)
            builder.c()
            t3_2.t(builder.b as t3_2, info)
            val message = builder.a() as t3_2
            (this.second as CallEventBus).log(message)
        } catch (th: Throwable) {
            s_2.i("BillingLogger", "Unable to log.", th)
        }
    }

    /**
     * Logs an action of type 4 tagged IN_APP_BILLING_RESULT_UPDATE_ACTION. The response code and
     * debug message are attached only for a non-null result, and a null result still sends the
     * action without them. Elapsed follows the same rule as the other methods: 0 means the stored
     * info is used, and any other value means a timed copy is used.
     */
    fun logResultUpdate(result: BillingResult?, elapsed: Long) {
        try {
            val actionBuilder = k3_2.o()
            actionBuilder.c()
            k3_2.t(actionBuilder.b as k3_2, 4)
            val action = i3_2.IN_APP_BILLING_RESULT_UPDATE_ACTION
            actionBuilder.c()
            k3_2.p(actionBuilder.b as k3_2, action)
            if (result != null) {
                val resultBuilder = g3_2.p()
                val responseCode = result.responseCode
                resultBuilder.c()
                g3_2.o(resultBuilder.b as g3_2, responseCode)
                val debugMessage = result.debugMessage
                resultBuilder.c()
                g3_2.r(resultBuilder.b as g3_2, debugMessage)
                actionBuilder.c()
                k3_2.q(actionBuilder.b as k3_2, resultBuilder.a() as g3_2)
            }
            val builder = t3_2.q()
            val clientInfo: m3_2
            if (elapsed == 0L) {
                clientInfo = this.first as m3_2
            } else {
                val timedBuilder = (this.first as m3_2).l() as l3_2
                timedBuilder.f(elapsed)
                clientInfo = timedBuilder.a() as m3_2
            }
            builder.d(clientInfo)
            builder.c()
            t3_2.u(builder.b as t3_2, actionBuilder.a() as k3_2)
            val message = builder.a() as t3_2
            (this.second as CallEventBus).log(message)
        } catch (th: Throwable) {
            s_2.i("BillingLogger", "Unable to log.", th)
        }
    }

    /**
     * Logs an action of type 2 that carries the purchase event. k3_2.r is applied to the action
     * before the type and the event are set.
     */
    fun logPurchaseEvent(event: x3_2?) {
        try {
            val builder = t3_2.q()
            builder.d(this.first as m3_2)
            val actionBuilder = k3_2.o()
            actionBuilder.c()
            k3_2.r(actionBuilder.b as k3_2)
            actionBuilder.c()
            k3_2.t(actionBuilder.b as k3_2, 2)
            actionBuilder.c()
            k3_2.s(actionBuilder.b as k3_2, event)
            builder.c()
            t3_2.u(builder.b as t3_2, actionBuilder.a() as k3_2)
            val message = builder.a() as t3_2
            (this.second as CallEventBus).log(message)
        } catch (th: Throwable) {
            s_2.i("BillingLogger", "Unable to log.", th)
        }
    }

    /**
     * Attaches the event to a message that carries the stored client info.
     */
    fun logCustomEvent(event: z3_2?) {
        try {
            val eventBus = this.second as CallEventBus
            val builder = t3_2.q()
            builder.d(this.first as m3_2)
            builder.c()
            t3_2.o(builder.b as t3_2, event)
            eventBus.log(builder.a() as t3_2)
        } catch (th: Throwable) {
            s_2.i("BillingLogger", "Unable to log.", th)
        }
    }

    /**
     * A null argument sends nothing and returns before any builder is created.
     */
    fun logErrorDetails(details: a4_2?) {
        if (details == null) {
            return
        }
        try {
            val builder = t3_2.q()
            builder.d(this.first as m3_2)
            builder.c()
            t3_2.p(builder.b as t3_2, details)
            (this.second as CallEventBus).log(builder.a() as t3_2)
        } catch (th: Throwable) {
            s_2.i("BillingLogger", "Unable to log.", th)
        }
    }

    /**
     * The shared sender for the c3_2 paths. It takes client info explicitly so callers can pass a
     * timed copy without storing it, and a null event is dropped silently.
     */
    fun logEventWithPayload(event: c3_2?, clientInfo: m3_2?) {
        if (event == null) {
            return
        }
        try {
            val builder = t3_2.q()
            builder.d(clientInfo)
            builder.c()
            t3_2.r(builder.b as t3_2, event)
            val message = builder.a() as t3_2
            (this.second as CallEventBus).log(message)
        } catch (th: Throwable) {
            s_2.i("BillingLogger", "Unable to log.", th)
        }
    }

    /**
     * Works like logEventWithPayload, but puts the e3_2 details into the message instead of an
     * event.
     */
    fun logEventWithDetails(details: e3_2?, clientInfo: m3_2?) {
        if (details == null) {
            return
        }
        try {
            val builder = t3_2.q()
            builder.d(clientInfo)
            builder.c()
            t3_2.s(builder.b as t3_2, details)
            (this.second as CallEventBus).log(builder.a() as t3_2)
        } catch (th: Throwable) {
            s_2.i("BillingLogger", "Unable to log.", th)
        }
    }

    /**
     * The result must be a SurfaceOutput; it goes to the OutputSink held in the a_3 field of the
     * x0_2 in `second`.
     */
    override fun onSuccess(result: Any?) {
        val output = result as SurfaceOutput
        ((this.second as x0_2).a_3 as OutputSink).accept(output)
    }

    override fun onFailure(t: Throwable) {
        val target = (this.first as OutputConfig).target
        // A cancellation for target 2 counts as expected: only a debug-level check runs and no
        // error is logged. Any other failure is logged with its target described.
        if (target == 2 && t is CancellationException) {
            Logger2.isLogLevelEnabled(3, "DualSurfaceProcessorNode")
            return
        }
        Logger2.error("DualSurfaceProcessorNode", "Downstream node failed to provide Surface. Target: " + TargetNames.describe(target), t)
    }
}
