/*
 * Packs seven unrelated single-argument callbacks into one function class, where `kind` picks the
 * branch and the four untyped captures are cast back to the types that branch expects. Kinds 0 and
 * 2 run as disposable-effect bodies and return a disposal object. Kind 1 fills a track request
 * builder, and kind 3 clamps an animation frame to the animatable's bounds. Kind 4 advances every
 * child of an infinite transition for one frame time. Kind 5 and the default branch feed animated
 * deltas into a scroll target and cancel the animation once the deltas stop being taken. Captured
 * `Ref` holders carry state from one invocation of an instance to the next.
 */
package app.lambdas

import animation.Animatable
import animation.AnimationScope
import animation.AnimationState
import animation.AnimationSupport
import animation.InfiniteTransition
import animation.TransitionEntry
import composition.CapturedAction
import foundation.EditCallback
import gestures.ScrollScope
import kotlin.jvm.internal.Lambda
import kotlin.jvm.internal.Ref
import kotlinx.coroutines.CoroutineScope
import layout.Coordinates
import participant.PublishDefaults
import participant.PublishOptions
import platform.DisposeCallback
import predicates.StopCondition
import protocol.CodecSetting
import protocol.TrackRequest
import protocol.TrackRequestBuilder
import androidx.compose.runtime.DisposableEffectScope
import androidx.compose.runtime.MutableState as StateHolder
import androidx.compose.runtime.MutableState as ValueState
import scrollable.ScrollingLogic
import scrolling.ScrollContext
import scrolling.ScrollThresholds
import textfield.SessionDisposer
import textfield.TextFieldState
import textinput.ImeOptions
import app.textfield.TextFieldValue
import textinput.TextInputService
import textinput.TextInputSession
import track.TrackSourceKind
import track.VideoTrack

/**
 * Nothing checks that the captures match `kind`, so a wrong pairing fails with a
 * ClassCastException on the first invoke. Any kind outside 0 to 5 runs the last branch.
 */
class ActionLambda(
    val captured1: Any?,
    val captured2: Any?,
    val captured3: Any?,
    val captured4: Any?,
    val kind: Int,
) : Lambda<Any?>(1), Function1<Any?, Any?> {
    /**
     * Kinds 0 and 2 return a disposal object; every other branch returns Unit after its side
     * effects.
     */
    override fun invoke(p1: Any?): Any? {
        when (kind) {
            0 -> {
                p1 as DisposableEffectScope
                // Installs a CapturedAction built from the captured anchor, coordinates and config
                // on the handle. It returns a DisposeCallback bound to that same handle, which the
                // effect scope keeps for disposal.
                val handle = captured1 as OverlayHandle
                handle.updateAction = CapturedAction(
                    captured2 as OverlayAnchor,
                    captured3 as Coordinates,
                    captured4 as OverlayConfig,
                    17,
                )
                return DisposeCallback(handle, 5)
            }
            1 -> {
                // Copies the track's current width and height into the request. It then adds the
                // source (screen share when the track options say screencast, camera otherwise)
                // and the captured layers. Last comes one codec entry carrying the primary codec
                // and the captured id.
                val builder = p1 as TrackRequestBuilder
                val track = captured1 as VideoTrack
                val width = track.dimensions().width
                builder.c()
                TrackRequest.setWidth(builder.b as TrackRequest, width)
                val height = track.dimensions().height
                builder.c()
                TrackRequest.setHeight(builder.b as TrackRequest, height)
                // The options are read through `optionsRef.element` at every use, so whatever the
                // ref holds at invoke time decides the codecs, not what it held when the lambda
                // was built.
                val optionsRef = captured2 as Ref.ObjectRef<*>
                PublishDefaults.presets
                val source = (if (track.options().isScreencast) TrackSourceKind.SCREEN_SHARE else TrackSourceKind.CAMERA).toProto()
                builder.c()
                TrackRequest.setSource(builder.b as TrackRequest, source)
                val layers = captured3 as List<*>
                builder.c()
                TrackRequest.addAllLayers(builder.b as TrackRequest, layers)
                val codecBuilder = CodecSetting.newBuilder()
                val id = captured4 as String
                val codec = (optionsRef.element as PublishOptions).codec
                codecBuilder.c()
                CodecSetting.setCodec(codecBuilder.b as CodecSetting, codec)
                codecBuilder.c()
                CodecSetting.setId(codecBuilder.b as CodecSetting, id)
                val codecSetting = codecBuilder.a() as CodecSetting
                builder.c()
                TrackRequest.addCodec(builder.b as TrackRequest, codecSetting)
                val options = optionsRef.element as PublishOptions
                val backupCodec = options.backupCodec
                // A backup codec that differs from the primary one is announced as well.
                if (backupCodec?.codec != null && options.codec != backupCodec.codec) {
                    // Suppose the primary codec is A. A backup of A adds nothing more, a backup of
                    // B adds a second entry, and a null backup or backup codec adds only the
                    // primary entry.
                    val backupBuilder = CodecSetting.newBuilder()
                    val backupName = (optionsRef.element as PublishOptions).backupCodec!!.codec
                    backupBuilder.c()
                    CodecSetting.setCodec(backupBuilder.b as CodecSetting, backupName)
                    backupBuilder.c()
                    CodecSetting.setId(backupBuilder.b as CodecSetting, "")
                    val backupSetting = backupBuilder.a() as CodecSetting
                    builder.c()
                    TrackRequest.addCodec(builder.b as TrackRequest, backupSetting)
                }
                return Unit
            }
            2 -> {
                p1 as DisposableEffectScope
                // A session is started only while the state has focus. Without focus nothing is
                // started, but a SessionDisposer is still returned.
                val state = captured1 as TextFieldState
                if (state.hasFocus()) {
                    val inputService = captured2 as TextInputService
                    val value = captured3 as TextFieldValue
                    val processor = state.processor
                    val imeOptions = captured4 as ImeOptions
                    val onValueChange = state.onValueChange
                    val onImeAction = state.onImeAction
                    // The reference starts empty and is filled only after startInput returns and
                    // the session exists, so the edit callback sees no session until the
                    // assignments below run.
                    val sessionRef = Ref.ObjectRef<Any?>()
                    val callback = EditCallback(processor, onValueChange, sessionRef, 8)
                    val platformInput = inputService.platformInput
                    platformInput.startInput(value, imeOptions, callback, onImeAction)
                    val session = TextInputSession(inputService, platformInput)
                    // The same session is recorded in three places: the service's current session,
                    // the callback's reference and the field state's inputSession.
                    inputService.currentSession.set(session)
                    sessionRef.element = session
                    state.inputSession = session
                }
                return SessionDisposer()
            }
            3 -> {
                // Runs once per animation frame. It first syncs the animatable's internal state
                // from the scope, then clamps the frame value to the animatable's bounds.
                val scope = p1 as AnimationScope
                val onUpdate = captured3 as ((Any?) -> Any?)?
                val animatable = captured1 as Animatable
                AnimationSupport.updateState(scope, animatable.internalState)
                val valueState = scope.valueState
                val clamped = Animatable.clampToBounds(animatable, valueState.value)
                // With bounds 0 to 100 and a frame value of 120, the clamp gives 100. Both the
                // animatable and the captured AnimationState get 100, the update callback still
                // runs, the animation is cancelled and the captured flag becomes true. An
                // in-bounds frame only runs the callback.
                if (clamped != valueState.value) {
                    animatable.internalState.valueState.value = clamped
                    (captured2 as AnimationState).valueState.value = clamped
                    if (onUpdate != null) {
                        onUpdate.invoke(animatable)
                    }
                    scope.cancel()
                    (captured4 as Ref.BooleanRef).element = true
                } else if (onUpdate != null) {
                    onUpdate.invoke(animatable)
                }
                return Unit
            }
            4 -> {
                // Takes one frame time in nanoseconds. When the captured state holds a play-time
                // state, that value is the clock for play time, while a restart still stamps the
                // start with the frame time.
                val frameTimeNanos = (p1 as Number).toLong()
                val scope = captured4 as CoroutineScope
                val scaleRef = captured3 as Ref.FloatRef
                val transition = captured2 as InfiniteTransition
                val playTimeState = (captured1 as StateHolder<Any?>).value as ValueState<Any?>?
                val playTime = if (playTimeState != null) (playTimeState.value as Number).toLong() else frameTimeNanos
                // Long.MIN_VALUE means no frame has been handled yet, so the first frame always
                // takes the restart path.
                val startTime = transition.startTimeNanos
                val animations = transition.animations
                var index = 0
                // Restart all children on the first frame or when the duration scale changed.
                if (startTime == Long.MIN_VALUE || scaleRef.element != AnimationSupport.durationScale(scope.coroutineContext)) {
                    // Flagging every entry makes each one take a fresh play-time offset below, so
                    // restarted children start again from elapsed zero.
                    transition.startTimeNanos = frameTimeNanos
                    val content = animations.content
                    val size = animations.size
                    for (restartIndex in 0 until size) {
                        (content[restartIndex] as TransitionEntry).startOnNextFrame = true
                    }
                    // Storing the scale that was just read means later frames restart only if the
                    // duration scale changes again.
                    scaleRef.element = AnimationSupport.durationScale(scope.coroutineContext)
                }
                val scale = scaleRef.element
                if (scale == 0.0f) {
                    // Without animation time every child jumps straight to its target.
                    val content = animations.content
                    val size = animations.size
                    while (index < size) {
                        val entry = content[index] as TransitionEntry
                        val target = entry.animation.targetValue
                        entry.valueState.value = target
                        // The flag stays set, so once the scale becomes nonzero each child
                        // restarts from its current value's animation at elapsed zero.
                        entry.startOnNextFrame = true
                        index++
                    }
                } else {
                    // Elapsed time is divided by the duration scale. With a scale of 2 and
                    // 1,000,000 ns since start, children are evaluated at 500,000 ns.
                    val playTimeNanos = ((playTime - transition.startTimeNanos) / scale).toLong()
                    val content = animations.content
                    val size = animations.size
                    var allFinished = true
                    for (entryIndex in 0 until size) {
                        val entry = content[entryIndex] as TransitionEntry
                        // Finished entries are skipped but still counted, so allFinished stays
                        // true only when no entry is left unfinished after this frame.
                        if (!entry.isFinished) {
                            entry.owner.refreshNeeded.value = false
                            if (entry.startOnNextFrame) {
                                entry.startOnNextFrame = false
                                // Taking the current play time as the offset makes elapsed exactly
                                // zero on the frame an entry starts.
                                entry.playTimeOffset = playTimeNanos
                            }
                            val elapsed = playTimeNanos - entry.playTimeOffset
                            val newValue = entry.animation.valueAt(elapsed)
                            entry.valueState.value = newValue
                            entry.isFinished = entry.animation.isFinishedAt(elapsed)
                        }
                        if (!entry.isFinished) {
                            allFinished = false
                        }
                    }
                    // The transition counts as running while any child is unfinished. The
                    // zero-scale branch leaves this state unchanged.
                    transition.runningState.value = !allFinished
                }
                return Unit
            }
            5 -> {
                // Sends the change in animated value since the last frame to scrollBy. It then
                // stores the new value as the baseline and writes the scope's velocity, converted
                // to a float, into the captured ref.
                val scope = p1 as AnimationScope
                val current = (scope.valueState.value as Number).toFloat()
                val previousRef = captured1 as Ref.FloatRef
                val delta = current - previousRef.element
                val consumed = (captured2 as ScrollScope).scrollBy(delta)
                previousRef.element = (scope.valueState.value as Number).toFloat()
                (captured3 as Ref.FloatRef).element = (scope.converter.convertFromVector.invoke(scope.velocityVector) as Number).toFloat()
                // Stop once the scroll could no longer take the whole step.
                if (Math.abs(delta - consumed) > 0.5f) {
                    // For a delta of 10, consuming 9.2 leaves 0.8, which is over 0.5, so the
                    // animation is cancelled. Consuming 9.6 leaves 0.4 and the fling goes on.
                    scope.cancel()
                }
                return Unit
            }
            else -> {
                // Uses the same delta scheme, but a negligible delta is neither dispatched nor
                // added to the baseline. When the scroll leaves a non-negligible part unconsumed,
                // the animation is cancelled right away, without moving the baseline or testing
                // the stop condition.
                val scope = p1 as AnimationScope
                val current = (scope.valueState.value as Number).toFloat()
                val previousRef = captured1 as Ref.FloatRef
                val delta = current - previousRef.element
                if (!ScrollThresholds.isNegligible(delta)) {
                    if (!ScrollThresholds.isNegligible(delta - ScrollingLogic.dispatchScroll(captured2 as ScrollingLogic, captured3 as ScrollContext, delta))) {
                        scope.cancel()
                        return Unit
                    }
                    // The baseline advances by the full delta, not by the dispatched amount, so
                    // the next frame measures only the new movement.
                    previousRef.element += delta
                }
                // The stop condition is tested on the accumulated baseline after each frame that
                // was not cancelled above.
                if ((captured4 as StopCondition).invoke(previousRef.element) as Boolean) {
                    scope.cancel()
                }
                return Unit
            }
        }
    }
}
