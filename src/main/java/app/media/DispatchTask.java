/*
 * Packs many unrelated deferred actions into one Runnable: the integer id picks a branch in run(),
 * which casts the stored target and argument to the types that branch expects and performs one
 * action. Branches cover GL renderer teardown, image-processing request callbacks, observer and
 * registration bookkeeping, completion of futures and latches, running work under a thread
 * priority or policy, and forwarding an ICE candidate to a call session. The fields never change
 * after construction, so an instance can be posted to an executor and run there. Cases 5 and 6
 * post new instances with ids 9 and 8 to a dispatcher's executor, chaining two steps.
 */
package app.media;

import android.graphics.Bitmap;
import android.graphics.Typeface;
import android.opengl.GLES20;
import android.os.Process;
import android.os.StrictMode;

import androidx.lifecycle.h0_2;

import app.feature.FeatureHelper;

import app.coroutines.d2_2;

import stream.StreamOwner;

import camera.ChangeEvent;
import camera.ColumnSpec;
import camera.Registration;
import camera.RequestKey;
import camera.Source;
import camera.TimeoutConfig;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.Set;
import java.util.concurrent.Callable;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.atomic.AtomicBoolean;
import java.util.concurrent.atomic.AtomicReference;

import livekit.org.webrtc.e1_2;
import livekit.org.webrtc.v0;
import livekit.org.webrtc.y0_2;

import imagecapture.ProcessingState;
import imagecapture.ProcessingTask;
import imagecapture.RequestTracker;
import imagecapture.ResultDispatcher;

import cameracore.CameraHolder;
import cameracore.EventSource;
import cameracore.ObserverEntry;
import cameracore.Observer;
import cameracore.ResultCallback;
import cameracore.ResultHolder;
import cameracore.Snapshot;
import cameracore.Surface2;

import logging.Logger2;

import preconditions.Checks;

import threading.ThreadChecks;

import tasks.TaskHolder;
import observable.ValueSource;
import futures.ResultCompleter;
import futures.ResultSink;
import session.ListenerRegistry;
import session.SessionState;
import callbacks.FailureNotifier;
import provision.PendingList;
import provision.ProvisionSlot;
import providers.ValueFuture;
import completion.Completer;
import executors.CompletableResult;
import executors.ThreadConfig;
import listeners.ListenerHolder;
import events.EventConsumer;

import app.call4.WebRtcCallSession;

import app.media2.AccountScreens;
import app.media2.InAppCameraTarget;

import org.webrtc.IceCandidate;

/**
 * Runs one of several deferred actions, chosen by {@link #taskId}, on {@link #target} with {@link #argument}.
 */
public final class DispatchTask implements Runnable {

    /**
     * Selects the branch in run(); any value other than 0 to 28 reaches the default branch, which
     * treats target as a WebRtcCallSession.
     */
    public final int taskId;
    /**
     * Cast to a different type in each branch, so a target that does not match the id fails with
     * ClassCastException only when run() executes.
     */
    public final Object target;
    public final Object argument;

    /**
     * Stores the three values as given; nothing is checked until run().
     */
    public DispatchTask(int taskId, Object target, Object argument) {
        this.taskId = taskId;
        this.target = target;
        this.argument = argument;
    }

    @Override
    public final void run() {
        switch (taskId) {
            // Forwards the argument to the target's apply method with no further checks.
            case 0:
                ((ConfigOp) this.target).apply((QueueMarker) this.argument);
                return;
            case 1:
                y0_2 renderer = (y0_2) this.target;
                CountDownLatch countDownLatch = (CountDownLatch) this.argument;
                // Called only for its side effect: a null renderer throws NullPointerException
                // here, before any teardown step.
                renderer.getClass();
                // The program is unbound while holding the monitor of v0.a, so this call does not
                // interleave with other code synchronizing on that object.
                synchronized (v0.a) {
                    GLES20.glUseProgram(0);
                }
                e1_2 releasable = renderer.n;
                // Each resource is released at most once: after release the field is set to null,
                // so a repeated teardown skips it.
                if (releasable != null) {
                    releasable.b();
                    renderer.n = null;
                }
                renderer.m.c();
                renderer.E.a();
                // Detach comes before release, and the field is cleared afterwards so later calls
                // see no current instance.
                if (renderer.l != null) {
                    renderer.c("eglBase detach and release.");
                    renderer.l.detachCurrent();
                    renderer.l.release();
                    renderer.l = null;
                }
                renderer.g.clear();
                renderer.f.clear();
                // Counted down last, so a thread awaiting this latch resumes only after every
                // teardown step above has run.
                countDownLatch.countDown();
                return;
            case 2:
                y0_2 renderer2 = (y0_2) this.target;
                Runnable runnable = (Runnable) this.argument;
                v0 eglBase = renderer2.l;
                // Only the surface is released here; the field itself stays set, and the runnable
                // runs whether or not it was present.
                if (eglBase != null) {
                    eglBase.detachCurrent();
                    renderer2.l.releaseSurface();
                }
                runnable.run();
                return;
            case 3:
                m0.n_2 processingRequest = (m0.n_2) this.target;
                Bitmap bitmap = (Bitmap) this.argument;
                // Null check by side effect, as in case 1.
                processingRequest.getClass();
                Logger2.log(4, "ProcessingRequest");
                ProcessingState processingState = processingRequest.state;
                ThreadChecks.assertOnQueue();
                // Once the request is finished, later callbacks are ignored and this bitmap is not
                // forwarded.
                if (processingState.finished) {
                    return;
                }
                ResultDispatcher resultDispatcher = processingState.dispatcher;
                // The bitmap is wrapped with third constructor argument 0 (case 4 uses 2) and run
                // on the dispatcher's executor, so delivery happens there rather than on the
                // calling thread.
                ProcessingTask processingTask = new ProcessingTask(resultDispatcher, bitmap, 0);
                resultDispatcher.executor.execute(processingTask);
                return;
            case 4:
                m0.n_2 processingRequest2 = (m0.n_2) this.target;
                ColumnSpec columnSpec = (ColumnSpec) this.argument;
                processingRequest2.getClass();
                Logger2.log(4, "ProcessingRequest");
                ProcessingState processingState2 = processingRequest2.state;
                ThreadChecks.assertOnQueue();
                // A finished request will not take the result, so the argument is closed here
                // because no task will receive it.
                if (processingState2.finished) {
                    columnSpec.close();
                    return;
                }
                // Requires the earlier capture result future to be done; if the final callback
                // arrives first, checkState throws before the state is changed.
                Checks.checkState("onImageCaptured() must be called before onFinalResult()", processingState2.result.future.isDone());
                // Marking the state finished before posting means any later callback for this
                // request, such as case 3 or 6, returns at the finished check.
                processingState2.finish();
                ResultDispatcher resultDispatcher2 = processingState2.dispatcher;
                ProcessingTask processingTask2 = new ProcessingTask(resultDispatcher2, columnSpec, 2);
                resultDispatcher2.executor.execute(processingTask2);
                return;
            case 5:
                m0.n_2 processingRequest3 = (m0.n_2) this.target;
                FeatureHelper featureHelper = (FeatureHelper) this.argument;
                processingRequest3.getClass();
                Logger2.log(4, "ProcessingRequest");
                ProcessingState processingState3 = processingRequest3.state;
                ThreadChecks.assertOnQueue();
                if (processingState3.finished) {
                    return;
                }
                Checks.checkState("onImageCaptured() must be called before onFinalResult()", processingState3.result.future.isDone());
                processingState3.finish();
                ResultDispatcher resultDispatcher3 = processingState3.dispatcher;
                // Rather than calling the callback directly, a second DispatchTask with id 9 is
                // posted so the callback runs on the dispatcher's executor; case 6 does the same
                // with id 8.
                DispatchTask dispatchTask = new DispatchTask(9, resultDispatcher3, featureHelper);
                resultDispatcher3.executor.execute(dispatchTask);
                return;
            case 6:
                m0.n_2 processingRequest4 = (m0.n_2) this.target;
                TimeoutConfig timeoutConfig = (TimeoutConfig) this.argument;
                // The failure is logged before the finished check, so it is logged even when the
                // request already finished and nothing else happens.
                Logger2.error("ProcessingRequest", "onProcessFailure: request ID = " + processingRequest4.id, timeoutConfig);
                ProcessingState processingState4 = processingRequest4.state;
                ThreadChecks.assertOnQueue();
                if (processingState4.finished) {
                    return;
                }
                Checks.checkState("onImageCaptured() must be called before onFinalResult()", processingState4.result.future.isDone());
                processingState4.finish();
                ThreadChecks.assertOnQueue();
                ResultDispatcher resultDispatcher4 = processingState4.dispatcher;
                DispatchTask dispatchTask2 = new DispatchTask(8, resultDispatcher4, timeoutConfig);
                resultDispatcher4.executor.execute(dispatchTask2);
                return;
            case 7:
                RequestTracker requestTracker = (RequestTracker) this.target;
                ProcessingState processingState5 = (ProcessingState) this.argument;
                requestTracker.requests.remove(processingState5);
                return;
            case 8:
                ResultDispatcher resultDispatcher5 = (ResultDispatcher) this.target;
                TimeoutConfig timeoutConfig2 = (TimeoutConfig) this.argument;
                d2_2 cameraController = resultDispatcher5.callback;
                // A missing callback throws IllegalStateException on the executor thread instead
                // of delivering the failure.
                if (cameraController == null) {
                    throw new IllegalStateException("One and only one callback is allowed.");
                }
                cameraController.onCaptureFailed(timeoutConfig2);
                return;
            case 9:
                ResultDispatcher resultDispatcher6 = (ResultDispatcher) this.target;
                FeatureHelper featureHelper2 = (FeatureHelper) this.argument;
                d2_2 cameraController2 = resultDispatcher6.callback;
                // Both values must be non-null; either null throws NullPointerException before any
                // state changes.
                Objects.requireNonNull(cameraController2);
                Objects.requireNonNull(featureHelper2);
                kotlin.jvm.functions.Function1 secondCallback = (kotlin.jvm.functions.Function1) cameraController2.keysetHandle;
                kotlin.jvm.functions.Function1 firstCallback = (kotlin.jvm.functions.Function1) cameraController2.masterKey;
                AtomicReference atomicReference = (AtomicReference) cameraController2.cameraSystem;
                File file = ((InAppCameraTarget) cameraController2.keysetName).getFile();
                // Nothing happens unless the flag in context is set; when it is, the prefsName
                // state is first reset to false, then the file decides success or failure.
                if (((AtomicBoolean) cameraController2.context).get()) {
                    ((androidx.compose.runtime.MutableState) cameraController2.prefsName).setValue(Boolean.FALSE);
                    // A capture counts as successful only if the target is a regular file with at
                    // least one byte; for example a file that exists with length 0 takes the
                    // failure branch.
                    if (file.isFile() && file.length() > 0) {
                        // Both branches call consumeAndDispatch with the same reference and
                        // callbacks; only the final boolean differs.
                        AccountScreens.consumeAndDispatch(atomicReference, firstCallback, secondCallback, true);
                        return;
                    } else {
                        AccountScreens.consumeAndDispatch(atomicReference, firstCallback, secondCallback, false);
                        kotlin.jvm.functions.Function1 errorCallback = (kotlin.jvm.functions.Function1) cameraController2.cache;
                        ((androidx.compose.runtime.MutableState) cameraController2.boundUseCases).setValue("Kamera fotoğraf oluşturamadı");
                        // The same message string is written to the boundUseCases state and passed
                        // to the error callback.
                        errorCallback.invoke("Kamera fotoğraf oluşturamadı");
                        return;
                    }
                }
                return;
            case 10:
                ((m5.j_2) this.target).onFontRetrieved((Typeface) this.argument);
                return;
            case 11:
                CameraHolder cameraHolder = (CameraHolder) this.target;
                Set set = (Set) this.argument;
                d2_2 cameraController3 = cameraHolder.camera;
                ThreadChecks.assertOnQueue();
                // Holds the controller's context monitor for the whole removal, so other code
                // locking that object sees the cache either before or after all removals.
                synchronized (cameraController3.context) {
                    Iterator requestIterator = set.iterator();
                    while (requestIterator.hasNext()) {
                        RequestKey requestKey = (RequestKey) requestIterator.next();
                        // Keys are matched by id alone, so several cache entries can match one
                        // requested key.
                        Iterator keyIterator = ((HashMap) cameraController3.cache).keySet().iterator();
                        // Matches are collected first and removed afterwards, because removing
                        // from the HashMap while its keySet iterator is in use would throw
                        // ConcurrentModificationException. Example: with cache keys (id 1, a), (id
                        // 1, b) and (id 2, c) and a set holding a key with id 1, the first two are
                        // removed and the third stays.
                        ArrayList arrayList = new ArrayList();
                        while (keyIterator.hasNext()) {
                            RequestKey requestKey2 = (RequestKey) keyIterator.next();
                            if (requestKey2.id.equals(requestKey.id)) {
                                arrayList.add(requestKey2);
                            }
                        }
                        Iterator matchIterator = arrayList.iterator();
                        while (matchIterator.hasNext()) {
                            ((HashMap) cameraController3.cache).remove((RequestKey) matchIterator.next());
                        }
                    }
                }
                return;
            // Reaches the source through the entry's owner and hands it the argument.
            case 12:
                ((ObserverEntry) this.target).getOwner().getSource().i((androidx.lifecycle.f0_2) this.argument);
                return;
            case 13:
                // The target is cast to EventSource and held through its Source type; the observer
                // is added to its hub.
                Source source = (EventSource) this.target;
                source.getHub().addObserver((Observer) this.argument);
                return;
            case 14:
                n0.n0_2 cameraRepository = (n0.n0_2) this.target;
                ObserverEntry observerEntry = (ObserverEntry) this.argument;
                synchronized (cameraRepository.lock) {
                    cameraRepository.entries.remove(observerEntry);
                    // When the last entry is removed, the current object's callback is cleared and
                    // both current and active are reset to null; while any entry remains they are
                    // left untouched.
                    if (cameraRepository.entries.isEmpty()) {
                        // Null check by side effect: current must be set whenever the entries
                        // become empty, or NullPointerException is thrown while the lock is held.
                        cameraRepository.current.getClass();
                        cameraRepository.current.setCallback(null);
                        cameraRepository.current = null;
                        cameraRepository.active = null;
                    }
                }
                return;
            case 15:
                ResultHolder resultHolder = (ResultHolder) this.target;
                ResultCallback resultCallback = (ResultCallback) this.argument;
                // Hands the callback the result stored on the holder's future, read as a field
                // without waiting.
                resultCallback.onResult(resultHolder.future.result);
                return;
            case 16:
                Surface2 surface2 = (Surface2) this.target;
                String stackTrace = (String) this.argument;
                try {
                    // Blocks until the termination future completes; only on normal completion is
                    // the active count decremented and the surface marked terminated.
                    surface2.terminationFuture.get();
                    Surface2.activeSurfaces.decrementAndGet();
                    Surface2.surfaceCount.get();
                    surface2.markTerminated();
                    return;
                } catch (Exception e) {
                    Logger2.warn("DeferrableSurface", "Unexpected surface termination for " + surface2 + "\nStack Trace:\n" + stackTrace);
                    synchronized (surface2.lock) {
                        throw new IllegalArgumentException(String.format("DeferrableSurface %s [closed: %b, use_count: %s] terminated with unexpected exception.", new Object[]{surface2, surface2.closed, Integer.valueOf(surface2.useCount)}), e);
                    }
                }
            case 17:
                ValueSource valueSource = (ValueSource) this.target;
                ResultCallback resultCallback2 = (ResultCallback) this.argument;
                Snapshot snapshot = (Snapshot) ((androidx.lifecycle.e0_2) valueSource.liveData).d();
                // A null snapshot means the callback is not invoked at all.
                if (snapshot != null) {
                    resultCallback2.onResult(snapshot.value);
                    return;
                }
                return;
            case 18:
                ValueSource valueSource2 = (ValueSource) this.target;
                ResultCompleter resultCompleter = (ResultCompleter) this.argument;
                Snapshot snapshot2 = (Snapshot) ((androidx.lifecycle.e0_2) valueSource2.liveData).d();
                // Unlike case 17, a missing snapshot is reported: the completer fails with
                // IllegalStateException; otherwise it succeeds with the snapshot's value.
                if (snapshot2 == null) {
                    resultCompleter.fail(new IllegalStateException("Observable has not yet been initialized with a value."));
                    return;
                } else {
                    resultCompleter.succeed(snapshot2.value);
                    return;
                }
            case 19:
                // The entry's key is the callback; it receives the value of the snapshot passed as
                // argument.
                Map.Entry entry = (Map.Entry) this.target;
                Snapshot snapshot3 = (Snapshot) this.argument;
                ((ResultCallback) entry.getKey()).onResult(snapshot3.value);
                return;
            // Adds the registration as a listener on the dispatcher of the registry held by the
            // target.
            case 20:
                ((ListenerRegistry) ((ListenerHolder) this.target).listener).dispatcher.addListener((Registration) this.argument);
                return;
            case 21:
                SessionState sessionState = (SessionState) this.target;
                Registration registration = (Registration) this.argument;
                Registration registration2 = sessionState.registration;
                // The registration and active source are cleared only when the argument is the
                // very instance stored, compared by reference; the owner below is released either
                // way.
                if (registration2 != null && registration2 == registration) {
                    sessionState.registration = null;
                    sessionState.activeSource = null;
                }
                StreamOwner streamOwner = sessionState.owner;
                // The owner is released and cleared, so a second run finds it null and does
                // nothing more.
                if (streamOwner != null) {
                    streamOwner.release();
                    sessionState.owner = null;
                    return;
                }
                return;
            case 22:
                ((FailureNotifier) this.target).callback.onFailed((Throwable) this.argument);
                return;
            case 23:
                ProvisionSlot provisionSlot = (ProvisionSlot) this.target;
                ValueFuture valueFuture = (ValueFuture) this.argument;
                // The state field starts as the UNSET sentinel and is compared by reference; once
                // a future is stored, any further call throws before taking the lock.
                if (provisionSlot.state != ProvisionSlot.UNSET) {
                    throw new IllegalStateException("provide() can be called only once.");
                }
                Completer completer;
                // The waiting completer is taken and cleared under the lock, and completion
                // happens outside it.
                synchronized (provisionSlot) {
                    completer = provisionSlot.completer;
                    provisionSlot.completer = null;
                    provisionSlot.state = valueFuture;
                }
                // The waiting completer gets the provided future; this throws NullPointerException if no
                // completer was present.
                completer.complete(valueFuture);
                return;
            case 24:
                PendingList pendingList = (PendingList) this.target;
                ValueFuture valueFuture2 = (ValueFuture) this.argument;
                // Under the list's lock: while results is still null the future is queued in
                // waiting; once results exists, get() is called at once and its value appended.
                synchronized (pendingList) {
                    List list = pendingList.results;
                    if (list == null) {
                        pendingList.waiting.add(valueFuture2);
                    } else {
                        list.add(valueFuture2.get());
                    }
                }
                return;
            case 25:
                h0_2 task = (h0_2) this.target;
                CountDownLatch countDownLatch2 = (CountDownLatch) this.argument;
                // The finally block counts the latch down even if the task throws, so a thread
                // awaiting it is released either way.
                try {
                    task.run();
                    return;
                } finally {
                    countDownLatch2.countDown();
                }
            case 26:
                ThreadConfig threadConfig = (ThreadConfig) this.target;
                Runnable runnable2 = (Runnable) this.argument;
                // Priority and, when present, the StrictMode policy are set on the current thread
                // before the runnable runs, and stay in effect on that thread after it returns.
                Process.setThreadPriority(threadConfig.priority);
                StrictMode.ThreadPolicy threadPolicy = threadConfig.policy;
                if (threadPolicy != null) {
                    StrictMode.setThreadPolicy(threadPolicy);
                }
                runnable2.run();
                return;
            case 27:
                Callable callable = (Callable) this.target;
                ResultSink completableResult = (CompletableResult) ((TaskHolder) this.argument).completer;
                // The callable's value or any Exception it throws is passed to the completer; an
                // Error is not caught and propagates out of run().
                try {
                    completableResult.setResult(callable.call());
                } catch (Exception e) {
                    completableResult.setException(e);
                }
                return;
            // Hands the change event to the consumer.
            case 28:
                ((EventConsumer) this.target).accept((ChangeEvent) this.argument);
                return;
            default:
                WebRtcCallSession webRtcCallSession = (WebRtcCallSession) this.target;
                IceCandidate iceCandidate = (IceCandidate) this.argument;
                // The candidate is forwarded through the signal callback only while the session is
                // not disposed; after disposal it is dropped.
                if (!webRtcCallSession.disposed) {
                    webRtcCallSession.getOnSignal().invoke(iceCandidate);
                    return;
                }
                return;
        }
    }
}
