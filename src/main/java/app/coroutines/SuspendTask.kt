/*
 * Runs one suspending body chosen by an integer kind, casting the single owner object to the type
 * that kind expects and acting on it. Most kinds either wait for something and then act on the
 * owner, or collect one of the owner's flows through a helper collector. The wait can be a fixed
 * delay, a flow's first matching value or a deferred. Several kinds build helper objects with
 * their own kind numbers: ScopedTask, ScopedBlock, StateCollector, OwnerCollector and
 * InteractionCollector. Control then passes into those objects. The scope argument to invoke is
 * never read, and an owner of the wrong type fails with ClassCastException at its cast.
 */
package app.coroutines

import app.welvitro.android.sms.FirebasePhoneFlow
import kotlinx.coroutines.delay
import android.os.SystemClock
import android.util.Log
import androidx.lifecycle.x0_2
import call.CallController
import capture.CaptureSupervisor
import combining.PairTransform
import combining.StateCombiner
import concurrent.DirectExecutors
import frames.FrameAwait
import futures.CombinedFuture
import futures.FutureHelpers
import gestures.InteractionCollector
import gestures.InteractionTracker
import grid.GridScrollState
import input.InputIndicator
import java.util.Objects
import java.util.concurrent.ExecutorService
import java.util.concurrent.ForkJoinPool
import java.util.concurrent.TimeUnit
import kotlin.jvm.internal.z_2
import kotlinx.coroutines.CompletableDeferred
import kotlinx.coroutines.async
import kotlinx.coroutines.cancel
import kotlinx.coroutines.coroutineScope
import kotlinx.coroutines.flow.SharedFlow
import kotlinx.coroutines.flow.collectLatest
import kotlinx.coroutines.flow.combine
import kotlinx.coroutines.flow.distinctUntilChanged
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.flow.firstOrNull
import kotlinx.coroutines.joinAll
import kotlinx.coroutines.supervisorScope
import logging.DebugLog
import modifiers.NodeLocals
import nodes.FrameCallback
import nodes.FrameDrivenNode
import nodes.LongPressNode
import nodes.PointerNode
import nodes.PressIndicator
import overlay.OverlayHost
import platform.Locals
import platform.ViewTimings
import pointer.PointerHandling
import region.CloudDomains
import region.RegionConnector
import region.RegionProvider
import release.DelayedRelease
import scrolling.ListScrollState
import session.SessionPair
import settings.SettingsRepository
import storage.PreferenceStore
import surface.SurfaceHandle
import tracking.PressState
import tracks.TrackManager
import usecase.CameraUseCases
import usecase.PendingValue
import util.CoreUtils
import util.LogLevel
import util.LogSettings

/**
 * Suspending bodies selected by [kind]; each one works on [owner].
 * [index] is only read by kinds 12 and 13.
 */
class SuspendTask(
        private val kind: Int,
        private val owner: Any?,
        private val index: Int = 0
) : suspend (Any?) -> Any? {

    /**
     * Returns Unit for most kinds. Kinds 6, 19 and 20 return what the awaited call gives, 10
     * returns the next region URL or null, 17 returns a map and 3 returns an OpenResult. Kinds 26
     * and 28 loop with no exit and end only by cancellation or an exception.
     */
    override suspend fun invoke(scope: Any?): Any? {
        return when (kind) {
            // Kinds 6 and 19 both run the owner as a suspend function and return its result
            // unchanged.
            6 -> (owner as suspend () -> Any?).invoke()
            19 -> (owner as suspend () -> Any?).invoke()
            27 -> {
                // If the coroutine is cancelled during the 3.5 second wait, the owner callback is
                // never run.
                delay(3500L)
                (owner as () -> Unit).invoke()
                Unit
            }
            28 -> {
                // The loop has no exit condition, so it stops only when the coroutine is cancelled
                // or tick throws. It ticks roughly once per second.
                while (true) {
                    (owner as FirebasePhoneFlow).tick()
                    delay(1000L)
                }
            }
            0 -> {
                val watcher = owner as CameraStateWatcher
                // Suspends until the state flow emits a value accepted by StatePredicate kind 2,
                // then notifies the callback once.
                watcher.controller.state.first(StatePredicate(2, null, 0))
                watcher.callback.onStateReached()
                Unit
            }
            1 -> {
                val forwarder = owner as FlowForwarder
                // The job lasts as long as the events flow keeps emitting, and OwnerCollector kind
                // 0 handles each value with the forwarder.
                forwarder.events.collect(OwnerCollector(forwarder, 0))
                Unit
            }
            2 -> {
                (owner as CompletionWaiter).completion.await()
                // After the completion finishes, the job waits a further 2 seconds before
                // returning.
                delay(2000L)
                Unit
            }
            4 -> {
                x0_2.k(owner as x0_2)
                Unit
            }
            5 -> {
                // Inside supervisorScope, a failing child of the ScopedTask kind 3 body does not
                // cancel its siblings. The call returns only after all children finish.
                supervisorScope(ScopedTask(owner as CaptureSupervisor, null, 3))
                Unit
            }
            7 -> {
                // Release is attempted only after one second, and the locked check below drops it
                // if the resource was used again or already released meanwhile.
                delay(1000L)
                val release = owner as DelayedRelease
                synchronized(release.lock) {
                    // A nonzero use count or an earlier release leaves all fields untouched, so
                    // onRelease runs at most once while released stays true.
                    if (release.released || release.useCount != 0) return Unit
                    release.pendingTask = null
                    release.released = true
                }
                // The callback runs after the lock is left, so it does not execute while holding
                // release.lock.
                release.onRelease.invoke()
                Unit
            }
            8 -> {
                val pair = owner as SessionPair
                // Either session may be null, and each present one is shut down, primary first.
                pair.primary?.shutdown()
                pair.secondary?.shutdown()
                Unit
            }
            9 -> {
                (owner as RegionConnector).connect()
                Unit
            }
            10 -> with(owner as RegionProvider) {
                val attempted = attemptedRegions
                // A server URL that CloudDomains does not accept throws IllegalStateException
                // before any fetch happens.
                check(CloudDomains.isCloud(serverUrl)) {
                    "Region availability is only supported for LiveKit Cloud domains"
                }
                // Settings are refetched when none are cached or the last fetch is more than 30000
                // ms old on the elapsed-realtime clock. For example, a fetch at 10000 checked at
                // 45000 gives 35000, so a refetch happens.
                if (regionSettings == null || SystemClock.elapsedRealtime() - lastFetchTime > 30000) {
                    fetchRegionSettings()
                }
                var nextUrl: Any? = null
                val regions = regionSettings?.regions
                if (regions != null) {
                    // Regions that were not tried yet, in the server's order
                    val candidates = regions.filter { region -> attempted.none { it.url == region.url } }
                    if (candidates.isNotEmpty()) {
                        // The chosen region is recorded as attempted, so repeated calls walk the
                        // list. With regions A, B and C where A was already tried, this returns
                        // B's URL and the next call returns C's. Once all are tried, the result is
                        // null.
                        val info = candidates.first()
                        attempted.add(info)
                        // The message is built only when DEBUG is at or above the configured
                        // minimum level.
                        if (LogLevel.DEBUG >= LogSettings.minLevel) {
                            CoreUtils.log(LogLevel.DEBUG, null, "next region: $info")
                        }
                        nextUrl = info.url
                    }
                }
                nextUrl
            }
            11 -> with(owner as TrackManager) {
                // Each track's child work scope is cancelled first, then a ScopedTask kind 0 body
                // is started in the parent's scope. joinAll waits for every one of those started
                // jobs.
                tracks.map { entry ->
                    val value = entry.value
                    value.child.workScope.cancel()
                    value.parent.coroutineScope.async(block = ScopedTask(value, null, 0))
                }.joinAll()
            }
            12 -> {
                (owner as ListScrollState).snapTo(index)
                Unit
            }
            13 -> {
                val state = owner as GridScrollState
                val position = state.scrollPosition
                // The prefetch handle is reset only when the target differs from the current
                // position. Sitting at index 5 offset 0 and snapping to 5 keeps it, while index 6
                // or offset 12 resets it.
                if (position.indexValue.intValue() != index || position.offsetValue.intValue() != 0) {
                    val prefetch = state.prefetchHandle
                    prefetch.d()
                    prefetch.b = null
                }
                // The position is always set to the target index with offset zero and its key
                // cleared. A remeasure is requested only if a remeasurement is attached.
                position.update(index, 0)
                position.lastKey = null
                state.remeasurement?.remeasure()
                Unit
            }
            14 -> {
                // coroutineScope waits for every child started by the ScopedBlock kind 10 body and
                // rethrows a child's failure.
                coroutineScope(ScopedBlock(owner as OverlayHost, null, 10))
                Unit
            }
            15 -> {
                val tracker = owner as InteractionTracker
                // A fresh PressState is created for each run of this kind and shared with
                // StateCollector kind 4 for the whole collection.
                val pressState = PressState()
                tracker.interactionSource.interactions.collect(StateCollector(4, pressState, tracker))
                Unit
            }
            16 -> {
                // One new z_2 instance per run is handed to StateCollector kind 8 together with
                // the indicator.
                val lastRef = z_2()
                val indicator = owner as InputIndicator
                indicator.interactionSource.interactions.collect(StateCollector(8, lastRef, indicator))
                Unit
            }
            17 -> {
                val store = (owner as SettingsRepository).storage.store as PreferenceStore
                // Only the first emitted snapshot is read, and a flow that ends without emitting
                // yields an empty map.
                val snapshot = store.data().firstOrNull()
                if (snapshot != null) snapshot.asMap() else emptyMap<Any?, Any?>()
            }
            18 -> {
                // The signal flow is cast to SharedFlow, whose collect never completes normally.
                // This job therefore ends only by cancellation or by an exception from
                // OwnerCollector kind 8.
                val controller = owner as CallController
                (controller.session.signals.flow as SharedFlow<Any?>).collect(OwnerCollector(controller, 8))
            }
            // Returns the deferred's value, or rethrows its exception if it completed
            // exceptionally.
            20 -> (owner as PendingValue).deferred.await()
            21 -> with(owner as CameraUseCases) {
                if (DebugLog.isLoggable(3, "CXCP")) {
                    Objects.toString(this)
                }
                val cameraThreads = threads
                // The executor is closed only if the lazy value was already created, so shutting
                // down never constructs it.
                if (cameraThreads.lazyExecutor.isInitialized()) {
                    val executor: Any = cameraThreads.executor()
                    // AutoCloseable executors are closed directly. Any other value must be an
                    // ExecutorService, or IllegalArgumentException is thrown.
                    if (executor is AutoCloseable) {
                        executor.close()
                    } else {
                        if (executor !is ExecutorService) {
                            throw IllegalArgumentException()
                        }
                        // Same shutdown as ExecutorService.close(): wait until terminated, keep the interrupt
                        if (executor !== ForkJoinPool.commonPool()) {
                            var terminated = executor.isTerminated
                            if (!terminated) {
                                executor.shutdown()
                                var interrupted = false
                                while (!terminated) {
                                    try {
                                        // Waits in one-day slices until terminated. The first
                                        // InterruptedException forces shutdownNow, later ones are
                                        // absorbed while waiting continues, and the interrupt flag
                                        // is set again afterwards.
                                        terminated = executor.awaitTermination(1L, TimeUnit.DAYS)
                                    } catch (e: InterruptedException) {
                                        if (!interrupted) {
                                            executor.shutdownNow()
                                            interrupted = true
                                        }
                                    }
                                }
                                if (interrupted) {
                                    Thread.currentThread().interrupt()
                                }
                            }
                        }
                    }
                }
                val manager = surfaceManager.value
                // Under the manager lock, a stop already in progress is reused, so concurrent
                // callers await the same deferred instead of stopping twice.
                val stopSignal = synchronized(manager.lock) {
                    val pending = manager.stopSignal
                    if (pending != null) {
                        if (DebugLog.isLoggable(5, "CXCP")) {
                            Log.w("CXCP", "UseCaseSurfaceManager is already stopping!")
                        }
                        pending
                    } else {
                        // A first stop cancels any setup job, resets surface tracking and clears
                        // the active config. It then publishes the new stop signal and calls
                        // finishStop.
                        manager.setupJob?.cancel()
                        manager.surfaceTracker.reset()
                        manager.activeConfig = null
                        val created = CompletableDeferred<Unit>()
                        manager.stopSignal = created
                        manager.finishStop()
                        created
                    }
                }
                // Suspends outside the lock until the stop signal is completed.
                stopSignal.await()
                Unit
            }
            22 -> {
                val surfaces = owner as List<SurfaceHandle>
                // Each surface future is wrapped by FutureHelpers.nonCancelling, and all are
                // combined into one CombinedFuture on a direct executor. The await returns that
                // combined result.
                val futures = surfaces.map { FutureHelpers.nonCancelling(it.surfaceFuture()) }
                CoreUtils.await(CombinedFuture(ArrayList(futures), false, DirectExecutors.direct()))
            }
            23 -> {
                val node = owner as LongPressNode
                // The timeout comes from the node's current view configuration. If the coroutine
                // is cancelled during the wait, onLongPress is not called, and a null callback is
                // skipped.
                delay((NodeLocals.currentValueOf(node, Locals.viewConfiguration) as ViewTimings).longPressTimeoutMillis())
                node.onLongPress?.invoke()
                Unit
            }
            24 -> {
                val pressRef = z_2()
                val hoverRef = z_2()
                val focusRef = z_2()
                // Three separate z_2 instances go to InteractionCollector kind 1 with the
                // indicator, and collection lasts as long as the interactions flow emits.
                val indicator = owner as PressIndicator
                indicator.interactionSource.interactions.collect(
                        InteractionCollector(pressRef, hoverRef, focusRef, indicator, 1))
                Unit
            }
            25 -> {
                PointerHandling.handle(owner as PointerNode, null)
                Unit
            }
            26 -> {
                val node = owner as FrameDrivenNode
                // Waits for an initial request before entering the loop.
                node.requests?.receive()
                // After each request, run the attached handle once a frame has passed
                while (true) {
                    // handle is read again after the frame wait, so a handle cleared meanwhile is
                    // not called. Without a handle, the next request is received without waiting
                    // for a frame.
                    if (node.handle != null) {
                        FrameAwait.awaitFrame(FrameCallback.instance)
                        node.handle?.onFrame()
                    }
                    node.requests?.receive()
                }
            }
            3 -> {
                val controller = owner as CameraController
                // Waits for the first state accepted by StatePredicate kind 2 with third argument
                // 2. Opened returns the controller. Failed or closed closes the controller and
                // returns the error or reason. Closing closes the controller and throws.
                when (val status = controller.state.first(StatePredicate(2, null, 2))) {
                    is StatusOpened -> OpenResult(controller, null, 2)
                    is StatusFailed -> {
                        controller.close()
                        OpenResult(null, status.error, 1)
                    }
                    is StatusClosed -> {
                        controller.close()
                        OpenResult(null, status.reason, 1)
                    }
                    is StatusClosing -> {
                        controller.close()
                        throw IllegalStateException("Unexpected CameraState: $status")
                    }
                }
            }
            else -> {
                // Values from the two sources are paired through PairTransform kind 3 and repeated
                // equal pairs are dropped. collectLatest cancels a running ScopedBlock kind 26
                // body whenever a new distinct pair arrives.
                val combiner = owner as StateCombiner
                combiner.firstSource.combine(combiner.secondSource, PairTransform(3, null))
                        .distinctUntilChanged()
                        .collectLatest(ScopedBlock(combiner, null, 26))
                Unit
            }
        }
    }
}
