/*
 * Bundles many unrelated deferred actions into one Runnable class. Each constructor stores a task
 * number and up to three untyped operands, and run() casts those operands back to the types its
 * branch expects before doing one action. The actions include setting up a recorder's video
 * encoder, cancelling surface updates, registering audio callbacks, scheduling events on transport
 * backends, stopping codecs, registering listeners, handling surface view requests, loading emoji
 * fonts, guarding call session callbacks and initializing renderers. The constructor and taskId
 * must agree with the casts in run(), or the task fails with ClassCastException when it runs
 * rather than when it is built.
 */
package com.google.firebase.messaging

import core.ErrorAction
import core.TextStyleSpec
import loader.SectionHeader

import android.content.Intent
import android.os.Build
import android.util.Range
import android.util.Size

import androidx.camera.video.internal.compat.quirk.MediaCodecDefaultDataSpaceQuirk
import androidx.camera.video.internal.compat.quirk.StopCodecAfterSurfaceRemovalCrashMediaServerQuirk

import strings.StringJoiner

import com.google.android.gms.internal.firebase_auth_api.k1_2
import com.google.android.gms.tasks.TaskCompletionSource

import video.CaptureResultHolder
import video.EncoderProfiles
import video.RecorderImpl
import video.SessionStartTask
import video.StreamOwner
import video.SurfaceUpdateListener
import video.VideoEncoderSession
import video.VideoSpec

import camera.CameraInfoSource
import camera.Config
import camera.StateMapper
import camera.SurfaceRequest

import audio.AudioCallback
import audio.AudioRecordHolder
import audio.AudioStream
import audiocompat.AudioRecordUtil

import quirks.Quirks

import java.io.File
import java.util.Collections
import java.util.Objects
import java.util.concurrent.Executor
import java.util.concurrent.Future
import java.util.concurrent.RejectedExecutionException
import java.util.concurrent.ScheduledFuture
import java.util.concurrent.ThreadPoolExecutor
import java.util.concurrent.atomic.AtomicBoolean
import java.util.logging.Logger

import surface.ResultHolder
import surface.SessionHub
import surface.StreamEntry
import surface.Subscriber
import surface.SurfaceEdge
import surface.SurfaceEdgeImpl
import surface.Timebase

import org.webrtc.SessionDescription

import app.media2.CallResultHandler
import app.media2.ContinuationResumer
import app.media2.ExecutorHolder
import app.media2.PlayerHandle
import app.media2.VoiceNoteFinalizationResult
import app.media2.VoiceNoteFinalizer

import logging.Logger2

import builders.VideoEncoderConfigBuilder

import encoderconfig.EncoderConfigFactory
import encoderconfig.EncoderFactory

import encoder.CallbackRunner
import encoder.DataSpaceSpec
import encoder.ErrorRunnable
import app.media.InputSurfaceHolder
import encoder.ListenerRegistry
import encoder.MediaCodecRunner
import encoder.MediaError
import encoder.MediaSink
import encoder.VideoEncoderConfig

import executors.AppDataStore
import executors.SequentialExecutor

import app.call4.CameraPipelineTask
import app.call4.WebRtcCallSession

import kotlin.jvm.functions.Function0
import kotlin.jvm.functions.Function1

import app.input.CharUtils
import emojicompat.EmojiCompatHolder
import emojicompat.FontCallback

import events.EmojiInit
import events.EventHandler
import events.EventInfo
import scheduling.EventDispatcher
import transportimpl.DefaultTransportBackend
import storage.EventStore
import callbacks.ScheduleCallback

import futures.FailedFuture
import futures.Futures
import resolvable.ResolvableFutures
import concurrent.ListenableFuture
import completer.ResultCompleter

import runnables.StreamTask
import runnables.StreamTask2

import preview.SurfaceViewOwner

import session.SessionCallback

import factory.ChatFactory

import sink.SinkEntry
import sink.SinkHolder
import sinkflag.FlagSinkHolder

import results.Failures

// Runnable whose work is selected by taskId, with up to three captured values.
class g_2 : Runnable {
    /**
     * Picks the branch of run(). Values 0 to 23 each have their own branch, and any other value
     * falls to the last branch, which acts like taskId 19 but expects a FlagSinkHolder.
     */
    @JvmField
    val taskId: Int
    /**
     * target, arg1 and arg2 are set once by a constructor and read only in run(), where each
     * branch casts them to its own types.
     */
    @JvmField
    val target: Any?
    @JvmField
    val arg1: Any?
    @JvmField
    val arg2: Any?

    /** TaskId 5's schedule callback, told whether scheduling worked. */
    private var callback: ScheduleCallback? = null

    /**
     * This is the only constructor that sets callback, so tasks built any other way leave it null,
     * and the safe calls in branch 5 then skip notification.
     */
    constructor(dispatcher: EventDispatcher?, event: EventInfo?, callback: ScheduleCallback?, decorated: EventHandler?) {
        // Fixes taskId to 5; run() reads the dispatcher, the event and the handler, and tells the callback.
        taskId = 5
        this.target = dispatcher
        this.arg1 = event
        this.arg2 = decorated
        this.callback = callback
    }

    /**
     * General form in which the caller picks taskId and must pass operands whose runtime types
     * match that branch's casts.
     */
    constructor(target: Any?, arg1: Any?, arg2: Any?, taskId: Int) {
        this.taskId = taskId
        this.target = target
        this.arg1 = arg1
        this.arg2 = arg2
    }

    /**
     * Builds taskId 6, where run() wraps message and error in one MediaError and hands it to the
     * sink.
     */
    constructor(sink: MediaSink?, code: Int, message: String?, error: Throwable?) {
        taskId = 6
        this.target = sink
        this.arg1 = message
        this.arg2 = error
    }

    /**
     * Stores hub, action and extra under the given taskId. Branches 17 and 18 read them and build
     * the request from action with ChatFactory.create.
     */
    constructor(hub: SessionHub?, chatFactory: ChatFactory?, action: ErrorAction?, extra: Any?, taskId: Int) {
        this.taskId = taskId
        this.target = hub
        this.arg1 = action
        this.arg2 = extra
    }

    /**
     * Builds taskId 20, which initializes the sink holder's renderer with config and reports the
     * outcome through completer.
     */
    constructor(sinkHolder: SinkHolder?, config: Config?, completer: ResultCompleter?) {
        taskId = 20
        val map = Collections.EMPTY_MAP
        this.target = sinkHolder
        this.arg1 = config
        this.arg2 = completer
    }

    /**
     * Builds taskId 23, the FlagSinkHolder counterpart of taskId 20.
     */
    constructor(sinkHolder: FlagSinkHolder?, config: Config?, completer: ResultCompleter?) {
        taskId = 23
        val map = Collections.EMPTY_MAP
        this.target = sinkHolder
        this.arg1 = config
        this.arg2 = completer
    }

    /**
     * Runs on the calling thread. Any exception that a branch does not catch itself propagates to
     * whoever runs this Runnable.
     */
    override fun run() {
        when (taskId) {
            0 -> {
                val task = target as EnhancedIntentService
                val intent = arg1 as Intent?
                val taskSource = arg2 as TaskCompletionSource<Void>

                // The finally block completes the task source with null even when handleIntent
                // throws, so waiters are released, while the exception still propagates.
                try {
                    task.handleIntent(intent)
                } finally {
                    taskSource.setResult(null)
                }
                return
            }
            // Configures a new video encoder session for the surface request, unless the request
            // is already done or the current session already serves it; in those cases only a
            // warning is logged.
            1 -> {
                val recorder = target as RecorderImpl
                val recsMs = arg1 as SurfaceRequest
                val clock = arg2 as Timebase
                // A request whose future is done was already serviced, so it goes straight to the
                // warning.
                if (!recsMs.surfaceRequestFuture.future.isDone()) {
                    var videoEncoderSession: VideoEncoderSession = recorder.owner.videoEncoderSession
                    // States 1 and 3 keep a session that already serves this request.
                    val alreadyConfigured = when (StateMapper.ordinal(videoEncoderSession.state)) {
                        // These states always lead to a new session being built, whatever request
                        // they hold.
                        0, 2, 4 -> false
                        1, 3 -> videoEncoderSession.surfaceRequest === recsMs
                        else -> {
                            throw IllegalStateException("State ${StringJoiner.stateName(videoEncoderSession.state)} is not handled")
                        }
                    }

                    // From here a fresh session is built from the owner's factory and executors,
                    // and it replaces the owner's current session further down.
                    if (!alreadyConfigured) {
                        val owner = recorder.owner
                        videoEncoderSession = VideoEncoderSession(
                            owner.videoEncoderFactory,
                            owner.sequentialExecutor,
                            owner.executor
                        )
                        val videoProfiles = CaptureResultHolder.getObservableData(recorder.owner.mediaSpec) as EncoderProfiles
                        val dynamicRange: Config = recsMs.dynamicRange
                        // The mime info comes from the encoder profiles, the recorder's video
                        // capabilities and the request's dynamic range. Its compatibleProfile
                        // decides which config source is used below.
                        val mimeInfo = EncoderFactory.resolveMimeInfo(
                            videoProfiles, recorder.owner.videoCapabilities, dynamicRange
                        )
                        val videoSpec: VideoSpec = videoProfiles.videoSpec
                        val resolution: Size = recsMs.resolution
                        val frameRateRange: Range<*> = recsMs.expectedFrameRate
                        val compatibleProfile = mimeInfo.compatibleProfile
                        // Both sources get the same mime type, timebase, video spec, resolution,
                        // dynamic range and frame rate range; only the first also gets the
                        // compatible profile. get() yields the config.
                        var videoEncoderConfig: VideoEncoderConfig = (if (compatibleProfile != null)
                            com.google.android.gms.internal.firebase_auth_api.i_2(
                                mimeInfo.mimeType, clock, videoSpec, resolution, compatibleProfile,
                                dynamicRange, frameRateRange
                            )
                        else
                            EncoderConfigFactory(mimeInfo.mimeType, clock, videoSpec, resolution, dynamicRange, frameRateRange))
                            .get() as VideoEncoderConfig
                        val isEnabled: Boolean = recorder.owner.dataSpaceQuirkEnabled
                        // The data space is replaced only when it is unspecified, the owner's flag
                        // is on and the device reports MediaCodecDefaultDataSpaceQuirk. Otherwise
                        // the config is used unchanged.
                        if (videoEncoderConfig.dataSpace == DataSpaceSpec.UNSPECIFIED) {
                            val mcddsQuirk: MediaCodecDefaultDataSpaceQuirk? =
                                Quirks.deviceQuirks.get(MediaCodecDefaultDataSpaceQuirk::class.java) as MediaCodecDefaultDataSpaceQuirk?
                            if (isEnabled && mcddsQuirk != null) {
                                // Copy the config, replacing only the unspecified data space.
                                val fallback = DataSpaceSpec.FALLBACK
                                val builder = VideoEncoderConfigBuilder()
                                builder.mimeType = videoEncoderConfig.mimeType
                                builder.profile = videoEncoderConfig.profile
                                builder.inputTimebase = videoEncoderConfig.inputTimebase
                                builder.resolution = videoEncoderConfig.resolution
                                builder.colorFormat = videoEncoderConfig.colorFormat
                                builder.dataSpace = videoEncoderConfig.dataSpace
                                builder.captureFrameRate = videoEncoderConfig.captureFrameRate
                                builder.encodeFrameRate = videoEncoderConfig.encodeFrameRate
                                builder.iFrameInterval = videoEncoderConfig.iFrameInterval
                                builder.bitrate = videoEncoderConfig.bitrate
                                // This later assignment overrides the copied dataSpace, so the
                                // rebuilt config matches the original in every field except the
                                // data space.
                                builder.dataSpace = fallback
                                videoEncoderConfig = builder.build()
                            }
                        }

                        // The owner keeps the final config, whether or not it was rebuilt.
                        recorder.owner.videoEncoderConfig = videoEncoderConfig
                        val videoEncoderSessionStartFuture: ListenableFuture<*>
                        // A fresh session should be in state 0. Any other state produces an
                        // already failed future instead of throwing, so the callback attached
                        // below still receives the error.
                        if (StateMapper.ordinal(videoEncoderSession.state) != 0) {
                            val e = IllegalStateException(
                                "configure() shouldn't be called in " + StringJoiner.stateName(videoEncoderSession.state)
                            )
                            videoEncoderSessionStartFuture = FailedFuture(e, 1)
                        } else {
                            // The session moves to state 2 before its futures are created, so a
                            // second configure of this session would take the failed-future path
                            // above.
                            videoEncoderSession.state = 2
                            videoEncoderSession.surfaceRequest = recsMs
                            videoEncoderSession.toString()
                            Logger2.isLoggable(3, "VideoEncoderSession")
                            // Two completion futures are made with SessionStartTask selectors 0
                            // and 1 and kept on the session.
                            videoEncoderSession.releasedFuture = ResolvableFutures.getFuture(
                                SessionStartTask(videoEncoderSession, 0)
                            )
                            videoEncoderSession.readyToReleaseFuture = ResolvableFutures.getFuture(
                                SessionStartTask(videoEncoderSession, 1)
                            )
                            // StreamOwner selector 0 builds the output config future from the
                            // request and config. StreamTask selector 5 handles its result on the
                            // session's sequential executor. Callers get a wrapper, so cancelling
                            // the wrapper does not cancel the inner future.
                            val latestOutputConfigFuture = ResolvableFutures.getFuture(
                                StreamOwner(videoEncoderSession, recsMs, videoEncoderConfig, 0)
                            )
                            Futures.addCallback(
                                latestOutputConfigFuture,
                                StreamTask(videoEncoderSession, 5),
                                videoEncoderSession.sequentialExecutor
                            )
                            videoEncoderSessionStartFuture = Futures.nonCancellationPropagating(latestOutputConfigFuture)
                        }

                        // The new session becomes the owner's current one before its start future
                        // completes. TextStyleSpec selector 29 then handles the start result on
                        // the owner's sequential executor.
                        val currentOwner = recorder.owner
                        currentOwner.videoEncoderSession = videoEncoderSession
                        Futures.addCallback(
                            videoEncoderSessionStartFuture,
                            TextStyleSpec(29, recorder, videoEncoderSession, false),
                            currentOwner.sequentialExecutor
                        )
                        return
                    }
                }
                // Reached when the request was already serviced, or when the current session is in
                // state 1 or 3 with this same request.
                Logger2.warn("Recorder", "Ignore the SurfaceRequest $recsMs isServiced: ${recsMs.surfaceRequestFuture.future.isDone()} VideoEncoderSession: ${recorder.owner.videoEncoderSession} has been configured with a persistent in-progress recording.")
                return
            }
            // Cancels a pending surface update: it sets the flag, then removes the listener from
            // the node's listener list and from the edge's pending updates.
            2 -> {
                val preenabledText = target as AtomicBoolean
                val maskedData: SurfaceEdge = arg1 as SurfaceEdgeImpl
                val j = arg2 as SurfaceUpdateListener?
                ThreadAssert.check(
                    "Surface update cancellation should only occur on main thread.",
                    MainThread.isMainThread()
                )
                preenabledText.set(true)
                (maskedData.node.listeners as ArrayList<Any?>).remove(j)
                maskedData.pendingUpdates.remove(j)
                return
            }
            // Registers the callback and its executor only while the holder is in state 0. States
            // 1 and 2 raise AssertionError, and any other ordinal changes nothing.
            3 -> {
                val holder = target as AudioRecordHolder
                val recorder = arg1 as Executor?
                val publicVal = arg2 as TextStyleSpec?
                when (StateMapper.ordinal(holder.state)) {
                    0 -> {
                        holder.callbackExecutor = recorder
                        holder.callback = publicVal
                    }
                    1, 2 -> throw AssertionError("The audio recording callback must be registered before the audio source is started.")
                }
                return
            }
            4 -> {
                val audioStream = target as AudioStream
                val state = arg1 as StreamTask?
                val recorder = arg2 as SequentialExecutor?
                val impl = audioStream.stream
                // Setting a callback on a started stream fails here, and checkNotReleased runs
                // before any field is changed.
                ThreadAssert.check("AudioStream can not be started when setCallback.", !impl.started.get())
                impl.checkNotReleased()
                impl.callback = state
                impl.callbackExecutor = recorder
                // Below API 29 only the fields change and no platform recording callback is
                // registered.
                if (Build.VERSION.SDK_INT >= 29) {
                    val registered = impl.recordingCallback
                    // After unregistering, recordingCallback stays non-null, so the same
                    // AudioCallback object is registered again with the new executor rather than a
                    // new one being made.
                    if (registered != null) {
                        AudioRecordUtil.unregisterCallback(impl.audioRecord, registered)
                    }
                    if (impl.recordingCallback == null) {
                        impl.recordingCallback = AudioCallback(impl)
                    }
                    AudioRecordUtil.registerCallback(impl.audioRecord, recorder, impl.recordingCallback)
                }
                return
            }
            5 -> {
                val dispatcher = target as EventDispatcher
                val cfg = arg1 as EventInfo
                val backendName = cfg.backendName
                val backend = arg2 as EventHandler?
                val logger: Logger = EventDispatcher.logger

                try {
                    val transportFactory = dispatcher.backendRegistry.get(backendName)
                    // An unregistered backend logs a warning and the event is dropped. Exceptions thrown
                    // while scheduling are also logged. The callback is told of each failure and of success.
                    if (transportFactory == null) {
                        val message = "Transport backend '$backendName' is not registered"
                        logger.warning(message)
                        callback?.onSchedule(IllegalArgumentException(message))
                    } else {
                        // The backend decorates the handler. The event is then stored inside the
                        // guard's critical section by StreamOwner selector 1, which receives the
                        // dispatcher, event and decorated handler.
                        val decorated = (transportFactory as DefaultTransportBackend).decorate(backend)
                        val guard = dispatcher.guard
                        val task = StreamOwner(dispatcher, cfg, decorated, 1)
                        (guard as EventStore).runCriticalSection(task)
                        // Success is reported only after the critical section returns without
                        // throwing.
                        callback?.onSchedule(null)
                    }
                } catch (e: Exception) {
                    logger.warning("Error scheduling event " + e.message)
                    callback?.onSchedule(e)
                }
                return
            }
            // Turns the message text and cause into a single MediaError for the sink.
            6 -> {
                val sink: MediaSink = target as MediaSink
                val message_body = arg1 as String?
                val message = arg2 as Throwable?
                sink.notifyError(MediaError(message_body, message))
                return
            }
            // Stops or flushes the codec unless the runner is already in state 8. It then runs the
            // callback and moves the runner on, based on the state it is in after that.
            7 -> {
                val recorder = target as MediaCodecRunner
                val pending = arg1 as ArrayList<*>
                val callback = arg2 as Runnable
                if (recorder.state != 8) {
                    if (!pending.isEmpty()) {
                        Logger2.isLoggable(3, recorder.tag)
                    }
                    // Only a non-video codec with an input surface that is not yet stopped, on a
                    // device without StopCodecAfterSurfaceRemovalCrashMediaServerQuirk, is
                    // flushed. A video encoder in that case is stopped. In both cases
                    // surfaceFlushed is set.
                    if (recorder.input is InputSurfaceHolder && !recorder.inputStopped
                        && Quirks.deviceQuirks.get(StopCodecAfterSurfaceRemovalCrashMediaServerQuirk::class.java) == null
                    ) {
                        if (recorder.isVideoEncoder) {
                            Logger2.isLoggable(3, recorder.tag)
                            recorder.mediaCodec.stop()
                        } else {
                            Logger2.isLoggable(3, recorder.tag)
                            recorder.mediaCodec.flush()
                        }
                        recorder.surfaceFlushed = true
                    } else {
                        Logger2.isLoggable(3, recorder.tag)
                        recorder.mediaCodec.stop()
                    }
                }

                // The callback runs even when the state was 8, after the codec call and before any
                // state change.
                callback.run()
                // The state is read after the callback, so a change the callback makes decides the
                // path below.
                val state: Int = recorder.state
                // State 7 releases the encoder. Any other state signals stop unless the surface
                // was flushed, then moves to state 1. States 5 and 6 also reset the codec. For
                // example, state 6 goes: signal if not flushed, state 1, reset, restart.
                if (state == 7) {
                    recorder.releaseEncoder()
                } else {
                    if (!recorder.surfaceFlushed) {
                        recorder.signalStopped()
                    }
                    recorder.moveToState(1)
                    if (state == 5 || state == 6) {
                        recorder.resetCodec()
                        if (state == 6) {
                            recorder.restart()
                        }
                    }
                }
                return
            }
            // Adds the subscriber with its executor, then immediately posts the registry's current
            // state to it on that executor through StreamTask2 selector 26. A new subscriber
            // therefore receives the state without waiting for a change.
            8 -> {
                val listenerRegistry = target as ListenerRegistry
                val observers = listenerRegistry.observers
                val subscriber = arg1 as Subscriber
                val executor = arg2 as Executor
                observers.put(subscriber, executor)
                val currentState = listenerRegistry.currentState
                executor.execute(
                    StreamTask2(26, subscriber, currentState)
                )
                return
            }
            // Posts ErrorRunnable selector 1 for the callback unless the encoder is in state 8. A
            // null callback makes requireNonNull throw, and that is not caught. A rejecting
            // executor is only logged.
            9 -> {
                val recorder = target as CallbackRunner
                val executor = arg1 as Executor
                val callback = arg2 as MediaSink?

                val videoEncoderRunner: MediaCodecRunner = recorder.encoder
                if (videoEncoderRunner.state != 8) {
                    try {
                        executor.execute(ErrorRunnable(Objects.requireNonNull(callback), 1))
                    } catch (e: RejectedExecutionException) {
                        Logger2.error(videoEncoderRunner.tag, "Unable to post to the supplied executor.", e)
                    }
                }
                return
            }
            // A non-null error goes to onError and the list is ignored. With no error, the list,
            // possibly null, goes to onResult.
            10 -> {
                val err = target as Throwable?
                val p = arg1 as ResultHolder
                val config = arg2 as List<*>?
                if (err != null) {
                    p.callback.onError(err)
                } else {
                    p.callback.onResult(config)
                }
                return
            }
            // Finds the first entry whose id equals the given name and calls i with frame on its
            // state data. No match does nothing. An IllegalArgumentException from the search or
            // the call is swallowed.
            11 -> {
                val types = target as ArrayList<*>
                val frame = arg1 as androidx.lifecycle.f0_2?
                val activityName = arg2 as String?

                try {
                    val element = types.find { s ->
                        val entry = s as StreamEntry
                        entry.getId() == activityName
                    }
                    val matchingStream: CameraInfoSource? = element as StreamEntry?
                    val stream = matchingStream?.getStateData()
                    stream?.i(frame)
                    return
                } catch (exp: IllegalArgumentException) {
                }
                return
            }
            // Takes a new surface request and cancels any pending one first. If the surface was
            // destroyed, the flag is cleared and the request is refused, with its cancellation
            // completer set.
            12 -> {
                val view = target as SurfaceViewOwner
                val request = arg1 as SurfaceRequest
                val now = arg2 as StreamOwner?
                val callback = view.surfaceCallback
                callback.cancelPendingRequest()
                if (callback.surfaceDestroyed) {
                    callback.surfaceDestroyed = false
                    request.willNotProvideSurface()
                    request.cancellationCompleter.set(null)
                } else {
                    // Otherwise the request, listener and target size are stored. When
                    // tryToComplete fails, the holder is fixed to the request's size; for example,
                    // a 1280x720 request sets 1280 by 720.
                    callback.surfaceRequest = request
                    callback.listener = now
                    val size: Size = request.resolution
                    callback.targetSize = size
                    callback.surfaceProvided = false
                    if (!callback.tryToComplete()) {
                        Logger2.isLoggable(3, "SurfaceViewImpl")
                        callback.owner.surfaceView.getHolder().setFixedSize(size.width, size.height)
                    }
                }
                return
            }
            // Loads the emoji font. Without a provider it throws, and the catch below handles
            // that. With one, the loader's executor is set under its lock before loading starts,
            // and the FontCallback gets the same header and executor.
            13 -> {
                val initCallback = target as EmojiInit
                val activity = arg1 as SectionHeader
                val executor = arg2 as ThreadPoolExecutor
                try {
                    val provider = CharUtils.createConfig(initCallback.context)
                    if (provider == null) {
                        throw RuntimeException("EmojiCompat font provider not available on this device.")
                    } else {
                        val emojiInit = provider.loader as EmojiCompatHolder
                        synchronized(emojiInit.lock) {
                            emojiInit.executor = executor
                        }
                        provider.loader.load(
                            FontCallback(
                                activity,
                                executor
                            )
                        )
                    }
                } catch (t: Throwable) {
                    // Any Throwable, from config creation, the cast or the load start, reports
                    // failure and shuts the pool down, so it is not left running.
                    activity.onFailed(t)
                    executor.shutdown()
                }
                return
            }
            // Resumes with the holder's value only while the call session is not disposed. After
            // disposal the call is dropped.
            14 -> {
                val session = target as WebRtcCallSession
                val callback = arg1 as ContinuationResumer
                val state = arg2 as kotlin.jvm.internal.y_2
                if (!session.disposed) {
                    callback.invoke(state.a)
                }
                return
            }
            // Same disposal guard for a session description callback. A null description is still
            // passed on.
            15 -> {
                val session = target as WebRtcCallSession
                val e = arg1 as Function1<Any?, *>
                val session1 = arg2 as SessionDescription?
                if (!session.disposed) {
                    e.invoke(session1)
                }
                return
            }
            // Cancels the stored scheduled future without interrupting it if running, then runs
            // the action. b is called in finally, so it runs even when the action throws.
            16 -> {
                val timeoutRef = target as kotlin.jvm.internal.b0_2
                val e = arg1 as Function0<*>
                val suspendAction = arg2 as k1_2

                val future: Future<*>? = timeoutRef.a as ScheduledFuture<*>?
                future?.cancel(false)
                try {
                    e.invoke()
                } finally {
                    suspendAction.b()
                }
                return
            }
            // Builds the request from action with ChatFactory.create and dispatches it together
            // with the session callback.
            17 -> {
                val hub = target as SessionHub
                val action = arg1 as ErrorAction?
                hub.dispatch(ChatFactory.create(action), arg2 as SessionCallback?)
                return
            }
            // Same as taskId 17, but through dispatchAudio with the audio operand.
            18 -> {
                val hub = target as SessionHub
                val action = arg1 as ErrorAction?
                hub.dispatchAudio(
                    ChatFactory.create(action),
                    arg2 as livekit.org.webrtc.audio.b_2?
                )
                return
            }
            // Exactly one of the two runnables runs: the first if the sink holder is released, the
            // second otherwise.
            19 -> {
                val sinkHolder = target as SinkHolder
                val continuation = arg1 as Runnable
                val action = arg2 as Runnable
                if (sinkHolder.isReleased) {
                    continuation.run()
                } else {
                    action.run()
                }
                return
            }
            // Only a RuntimeException becomes a failed completer. Other throwables propagate and
            // leave the completer unset.
            20 -> {
                val sinkHolder = target as SinkHolder
                val callback = arg1 as Config?
                val result: Map<*, *> = Collections.EMPTY_MAP
                val completer = arg2 as ResultCompleter
                try {
                    sinkHolder.glRenderer.initialize(callback)
                    completer.set(null)
                } catch (e: RuntimeException) {
                    completer.setException(e)
                }
                return
            }
            // Passes the sink entry and map entry straight to the data store's applyEntry.
            21 -> {
                val sinkEntry = target as AppDataStore
                val entry = arg1 as SinkEntry?
                val key = arg2 as Map.Entry<*, *>?
                sinkEntry.applyEntry(entry, key)
                return
            }
            22 -> {
                // The voice-note finaliser lives in app.media2 (VoiceNoteFinalizer).
                VoiceNoteFinalizer(target as PlayerHandle?, arg1 as File?, arg2 as CallResultHandler?).run()
                return
            }
            // FlagSinkHolder counterpart of taskId 20, with the same RuntimeException handling.
            23 -> {
                val sinkHolder = target as FlagSinkHolder
                val callback = arg1 as Config?
                val result: Map<*, *> = Collections.EMPTY_MAP
                val completer = arg2 as ResultCompleter
                try {
                    sinkHolder.glRenderer.initialize(callback)
                    completer.set(null)
                } catch (e: RuntimeException) {
                    completer.setException(e)
                }
                return
            }
            else -> {
                // Any taskId outside 0 to 23, negatives included, lands here. Unless target is a
                // FlagSinkHolder, a wrong number fails with a ClassCastException instead of being
                // ignored.
                val squadCallDriver = target as FlagSinkHolder
                val activatedTask = arg1 as Runnable
                val continuation = arg2 as Runnable
                if (squadCallDriver.isReleased) {
                    activatedTask.run()
                } else {
                    continuation.run()
                }
                return
            }
        }
    }
}
