/*
 * Bundles many unrelated callbacks into one function class. Each instance stores an opcode and two
 * captured values, and invoke casts them and its single argument to whatever types that opcode
 * expects before acting. Several branches register a listener or add a key, then return a
 * SwitchDisposable that carries the same pair of objects under another opcode, so setup and
 * teardown stay paired. Other branches tear down input sessions, frame callbacks, open streams or
 * data store channels, place layout children, route key events to focus or selection, and restyle
 * or clip text links. Pairing an opcode with the wrong values surfaces only as a
 * ClassCastException when invoke runs.
 */
package app.ui.callbacks

import android.content.Context
import android.graphics.Matrix
import android.graphics.Rect
import android.os.SystemClock
import android.view.Choreographer
import android.view.View
import androidx.compose.ui.layout.b_2
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleRegistry
import app.platform.PlatformAction
import app.call.CallScope
import app.call.CallbackRef
import c3.i_2 as RestartableLambda
import app.coroutines.SuspendBlock
import app.datastore.ChannelHolder
import app.datastore.PendingUpdate
import app.engine.CallState
import app.flow.FlowStreams
import app.flow.StreamDescriptor
import app.focus.FocusController
import app.focus.FocusControllerImpl
import app.graphics.GraphicsPath
import app.graphics.GraphicsScope
import app.grid.GridItemFactory
import app.grid.GridLines
import app.grid.GridMeasure
import app.grid.GridSpan
import app.input.CharUtils
import app.input.KeyEventHolder
import app.input.session.PlatformTextInput
import app.interaction.InteractionEmitter
import app.layout.ChildPlacer
import app.layout.InsetsRulerNode
import app.layout.LayoutChild
import app.layout.RectRulers
import app.layout.RulerPair
import app.layout.RulerSet
import app.layout.RulerValues
import app.logging.LogConfig
import app.logging.LogLevel
import app.logging.Logger
import app.math.OffsetRounding
import app.media.MediaFormatOptions
import app.node.LineCollector
import app.node.NodeHolder
import app.node.WeakRequestRef
import app.options.CallOptions
import app.platform.ChoreographerClock
import app.platform.ComposeBlock
import app.platform.ComposeHostState
import app.platform.ConfigurationCallbacks
import app.platform.DelegatingKeyboardController
import app.platform.FrameCallbackEntry
import app.platform.FrameCallbackQueue
import app.platform.InputServiceHolder
import app.platform.InputSessionHandle
import app.platform.LifecycleHost
import app.platform.ResourceCallbacks
import app.platform.ViewFocusSearch
import app.popup.PopupHost
import app.popup.PositionProvider
import app.popup.PositionResult
import app.registry.SessionListener
import app.registry.SessionSource
import androidx.compose.runtime.MutableState as MutableValue
import app.search.ViewFocusFilter
import app.selection.TextSelectionManager
import app.session.SessionMap
import app.streams.TimelineKey
import app.text.AnnotationRange
import app.text.MutableAnnotationRange
import ui.chat.TextBuilder
import app.text.TextLayoutData
import app.text.TextLink
import app.text.input.EditorValue
import app.text.input.InputRequest
import app.textfield.HandleState
import app.textfield.HighlightShape
import app.textfield.LayoutParamsHolder
import app.textfield.LegacyTextState
import app.textfield.LinkHighlightState
import app.textfield.LinkStateHolder
import app.textfield.LinkStylingScope
import app.textfield.StateLambda
import app.textfield.TextFieldHelpers
import app.ui.ModifierChain
import app.unit.PackedConstraints
import app.unit.PackedOffset
import app.view.ViewInsets
import app.view.ViewInsetsApi
import io.livekit.android.room.a_2
import java.util.concurrent.CancellationException
import java.util.concurrent.atomic.AtomicBoolean
import kotlin.jvm.internal.Ref
import kotlin.jvm.internal.x_2
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.DisposableHandle
import kotlinx.coroutines.Job
import kotlinx.coroutines.runBlocking
import livekit.org.webrtc.RTCStatsCollectorCallback
import livekit.org.webrtc.RtpReceiver

/** One function object that runs one of several small callbacks, chosen by [opcode]. */
@Suppress("UNCHECKED_CAST")
class SwitchLambda(
    val opcode: Int,
    val first: Any?,
    val second: Any?,
) : (Any?) -> Any? {
    /**
     * Stores action as first and view as second. In opcode 14 the view then bounds the upward
     * focus search, and the action view is the target the result is compared with.
     */
    constructor(view: View, action: View) : this(14, action, view)
    /**
     * The call state and the flag become first and second for opcode 21.
     */
    constructor(session: CallState, flag: AtomicBoolean, options: CallOptions) : this(21, session, flag)
    /**
     * The range and the holder become first and second for opcode 27, which reads its interaction
     * flags from the holder.
     */
    constructor(highlight: LinkHighlightState, range: AnnotationRange, holder: LinkStateHolder) : this(27, range, holder)

    /**
     * Opcodes 0, 3, 8 to 13, 16, 17, 19 and 26 never read p1, so any value may be passed to them.
     * Every other opcode casts p1 to the type it needs.
     */
    override fun invoke(p1: Any?): Any? {
        when (opcode) {
            0 -> {
                // The holder's accessCount works as a reference count shared by every call that
                // uses the same holder.
                val sharedOwner = first as InsetsHolder
                val delegate = second as View
                val shared = sharedOwner.insetsListener
                // Only the first acquirer installs the shared object on the view, as its insets
                // listener, attach-state listener and insets animation callback. Later acquirers
                // only raise the count.
                if (sharedOwner.accessCount == 0) {
                    ViewInsetsApi.setOnApplyInsetsListener(delegate, shared)
                    // An already attached view is asked to dispatch its insets again, so the newly
                    // installed listener receives them.
                    if (delegate.isAttachedToWindow) {
                        delegate.requestApplyInsets()
                    }
                    delegate.addOnAttachStateChangeListener(shared)
                    ViewInsets.setInsetsAnimationCallback(delegate, shared)
                }
                sharedOwner.accessCount += 1
                // The returned handle carries the same holder and view under SwitchDisposable
                // opcode 0.
                return SwitchDisposable(0, sharedOwner, delegate)
            }
            1 -> {
                val canvas = p1 as LineCollector
                val growable = first as InsetsRulerNode
                // Work happens only while rulers are pending. Otherwise the collector is left
                // untouched and not marked dirty.
                if (growable.rulerState.pendingRulers.count() > 0) {
                    canvas.dirty = true
                    val coordinator = canvas.coordinator
                    val position = coordinator.layoutPosition()
                    // The root offset and size are computed only while rootOffset still holds this
                    // fixed packed marker, so later passes reuse the first values.
                    if (PackedOffset.equalsPacked(canvas.rootOffset, 9223372034707292159L)) {
                        canvas.rootOffset = OffsetRounding.round(position.localToRoot(0L))
                        canvas.size = position.size()
                    }
                    coordinator.layoutNode().alignmentLines.invalidate()
                    val size = position.size()
                    val values = (second as RulerSet).values
                    // Size is packed with width in the high 32 bits and height in the low 32. For
                    // example, (100 shl 32) or 50 unpacks to width 100 and height 50.
                    val width = (size shr 32).toInt()
                    val height = (size and 0xffffffffL).toInt()
                    // For each ruler key, the start and end values are always written. While the
                    // frame is animating, the source and target rulers are written between them.
                    for (key in b_2.b) {
                        val frame = values.get(key) as RulerValues
                        val pair = key as RulerPair
                        b_2.a(canvas, pair.start, frame.startValue, width, height)
                        if (frame.isAnimating.value as Boolean) {
                            b_2.a(canvas, frame.sourceRuler, frame.sourceValue, width, height)
                            b_2.a(canvas, frame.targetRuler, frame.targetValue, width, height)
                        }
                        b_2.a(canvas, pair.end, frame.endValue, width, height)
                    }
                    // Rect state index i pairs with rectRulers entry i, so both must keep the same
                    // order and at least the same count. Each rect's four edges go to that entry's
                    // four rulers.
                    if (growable.rulerState.rectStates.isNotEmpty()) {
                        val rectStates = growable.rulerState.rectStates
                        val snapshot = rectStates.content
                        val count = rectStates.count
                        var i4 = 0
                        while (i4 < count) {
                            val item = snapshot[i4] as MutableValue<Any?>
                            val rulers = growable.rulerState.rectRulers.get(i4) as RectRulers
                            val value = item.value as Rect
                            canvas.put(rulers.left(), value.left)
                            canvas.put(rulers.top(), value.top)
                            canvas.put(rulers.right(), value.right)
                            canvas.put(rulers.bottom(), value.bottom)
                            i4++
                        }
                    }
                }
                return Unit
            }
            2 -> {
                val callback = p1 as RTCStatsCollectorCallback
                // runBlocking blocks the calling thread until the suspend block built from the
                // scope, callback and receiver finishes.
                runBlocking(
                    block = SuspendBlock(first as CallScope, callback, second as RtpReceiver, null, 5)
                        as suspend CoroutineScope.() -> Any?
                )
                return Unit
            }
            3 -> {
                // Clears h on first only while it still holds this job, so a different job stored
                // there later is kept.
                if ((first as a_2).h == second as Job?) {
                    (first as a_2).h = null
                }
                return Unit
            }
            4 -> {
                val event = p1 as Throwable?
                (first as DisposableHandle).dispose()
                val ref = second as Ref.ObjectRef<Throwable?>
                ref.element = event
                return Unit
            }
            5 -> {
                val modifier = p1 as ModifierChain
                (first as NodeHolder).updateModifier(modifier.then(second as ModifierChain))
                return Unit
            }
            6 -> {
                val layoutInfo = (p1 as Number).toInt()
                // Builds one (item index, constraints) pair per span in the line. Item indices
                // count up from the line's first index, while the offset accumulates the spans.
                // Example: firstItemIndex 10 with spans 2, 1, 3 gives (10, offset 0 span 2), (11,
                // offset 2 span 1), (12, offset 3 span 3). A line with no spans yields an empty
                // list.
                val line = (first as GridLines).lineAt(layoutInfo)
                var itemIndex = line.firstItemIndex
                val spans = line.spans
                val answerList = ArrayList<Pair<Int, PackedConstraints>>(spans.size)
                val measure = second as GridMeasure
                val size = spans.size
                var offset = 0
                var i = 0
                while (i < size) {
                    val span = (spans.get(i) as GridSpan).packedSpan.toInt()
                    answerList.add(Pair(itemIndex, PackedConstraints(measure.childConstraints(offset, span))))
                    itemIndex++
                    offset += span
                    i++
                }
                return answerList
            }
            7 -> {
                val layoutInfo = (p1 as Number).toInt()
                val measure = first as GridMeasure
                // Creates a single item for index layoutInfo that covers its whole span, starting
                // at offset 0 and using the factory's own spacing.
                val span = measure.lines.spanOf(layoutInfo)
                val constraints = measure.childConstraints(0, span)
                val factory = second as GridItemFactory
                return factory.createItem(layoutInfo, 0, span, constraints, factory.spacing)
            }
            8 -> {
                val context2 = first as Context
                val applicationContext = context2.applicationContext
                val callbacks = second as ResourceCallbacks
                // The callbacks are registered on the application context, not on the passed
                // context. The returned opcode 1 handle keeps the original context together with
                // the callbacks.
                applicationContext.registerComponentCallbacks(callbacks)
                return SwitchDisposable(1, context2, callbacks)
            }
            9 -> {
                val context3 = first as Context
                val applicationContext2 = context3.applicationContext
                val callbacks2 = second as ConfigurationCallbacks
                // Same pattern as opcode 8, but for configuration callbacks, and the handle uses
                // SwitchDisposable opcode 2.
                applicationContext2.registerComponentCallbacks(callbacks2)
                return SwitchDisposable(2, context3, callbacks2)
            }
            10 -> {
                // Wraps the text input in a session handle whose action is a PlatformAction built
                // on the service holder with code 8.
                return InputSessionHandle(
                    first as PlatformTextInput,
                    PlatformAction(second as InputServiceHolder, 8)
                )
            }
            11 -> {
                val binder = first as InputSessionHandle
                // Marking the handle disposed and closing its requests happen under the handle's
                // lock, as one step relative to other code holding that lock. Each request is held
                // weakly, so collected ones are skipped. A live request with a connection has it
                // closed and then nulled, so the same connection is not closed twice.
                synchronized(binder.lock) {
                    binder.disposed = true
                    val requests = binder.requests
                    val content = requests.content
                    val size = requests.size
                    var i = 0
                    while (i < size) {
                        val request = (content[i] as WeakRequestRef).get() as InputRequest?
                        if (request != null) {
                            val connection = request.connection
                            if (connection != null) {
                                request.close(connection)
                                request.connection = null
                            }
                        }
                        i += 1
                    }
                    binder.requests.clear()
                }
                // The service state is reset after the lock is released: the pending value is
                // cleared and the queue emptied.
                val state = (second as InputServiceHolder).state
                state.pending.set(null)
                state.queue.clear()
                return Unit
            }
            12 -> {
                val keyHolder = first as FrameCallbackQueue
                val entry = second as FrameCallbackEntry
                // The entry is removed while holding the queue's lock, the same monitor other
                // users of callbacks can hold.
                synchronized(keyHolder.lock) {
                    keyHolder.callbacks.remove(entry)
                }
                return Unit
            }
            13 -> {
                val span = second as FrameCallbackEntry
                ((first as ChoreographerClock).choreographer as Choreographer).removeFrameCallback(span)
                return Unit
            }
            14 -> {
                // Walks up from p1, searching each level for the view that matches the starting
                // view's nextFocusForwardId.
                var current = p1 as View
                val parent = second as View
                val nextFocusForwardId = current.nextFocusForwardId
                val filter = ViewFocusFilter(nextFocusForwardId, 3)
                var skipped: View? = null
                while (true) {
                    // skipped is the child the search just climbed out of, so that subtree is not
                    // searched again.
                    val found = ViewFocusSearch.find(current, filter, skipped)
                    var target: View? = null
                    // When nothing is found and the parent bound has not been reached, the search
                    // climbs one level. A parent that is not a View ends the search with a null
                    // target.
                    if (found == null && current !== parent) {
                        val viewParent = current.parent
                        if (viewParent is View) {
                            skipped = current
                            current = viewParent
                            continue
                        }
                    } else {
                        target = found
                    }
                    // Returns true only when the found view is exactly first. A null target
                    // matches only when first is also null.
                    return target === first as View?
                }
            }
            15 -> {
                val state = p1 as LifecycleHost
                val content = second as (Any?, Any?) -> Any?
                val lifecycle = first as ComposeHostState
                // A disposed host ignores all further content.
                if (!lifecycle.disposed) {
                    val startBuiltInHandlerThread = state.owner.lifecycle
                    // lastContent is updated on every call, so the latest content is kept even
                    // when it is not applied now.
                    lifecycle.lastContent = content
                    // The first call only starts observing the owner's lifecycle. Content is set
                    // directly only on later calls whose lifecycle has reached at least CREATED,
                    // and the lifecycle is cast to LifecycleRegistry for that check.
                    if (lifecycle.addedLifecycle == null) {
                        lifecycle.addedLifecycle = startBuiltInHandlerThread
                        startBuiltInHandlerThread.addObserver(lifecycle)
                    } else if ((startBuiltInHandlerThread as LifecycleRegistry).currentState
                            .compareTo(Lifecycle.State.CREATED) >= 0
                    ) {
                        val composer2 = lifecycle.original
                        composer2.setContent(RestartableLambda(true, 1330788943, ComposeBlock(lifecycle, content, 1)))
                    }
                }
                return Unit
            }
            16 -> {
                val provider = first as PopupHost
                // The provider is set before updatePosition, so the update uses the new provider.
                provider.setPositionProvider(second as PositionProvider)
                provider.updatePosition()
                return PositionResult()
            }
            17 -> {
                val servicesInternal = first as FlowStreams
                val v = (second as TimelineKey).streamId()
                val openStreams = servicesInternal.openStreams
                // Lookup, close and removal all run while holding the openStreams monitor. A
                // missing descriptor is only logged at debug level.
                synchronized(openStreams) {
                    val descriptor = servicesInternal.openStreams.get(v) as StreamDescriptor?
                    if (descriptor == null) {
                        val level = LogLevel.DEBUG
                        if (level.compareTo(LogConfig.level) >= 0) {
                            Logger.log(level, null, "Attempted to close stream " + v + ", but no descriptor was found.")
                        }
                    } else {
                        descriptor.channel.close()
                        // The open duration uses elapsedRealtime, so it includes time spent in
                        // deep sleep.
                        val elapsedRealtime = SystemClock.elapsedRealtime() - descriptor.openedAt
                        val level = LogLevel.DEBUG
                        if (level.compareTo(LogConfig.level) >= 0) {
                            Logger.log(level, null, "Closed stream " + v + ", (open for " + elapsedRealtime + "ms")
                        }
                        // The entry is removed after its channel closes, so closing the same id
                        // again reaches the missing-descriptor branch and only logs.
                        servicesInternal.openStreams.remove(v)
                    }
                }
                return Unit
            }
            18 -> {
                val map = p1 as Map<*, *>
                return SessionMap(first as SessionSource, map, second as SessionListener)
            }
            19 -> {
                val value = first as SessionMap
                val key = second
                // The returned opcode 4 handle carries the same map and key that were just added
                // to activeKeys.
                value.activeKeys.add(key)
                return SwitchDisposable(4, value, key)
            }
            20 -> {
                val event = p1 as Throwable?
                (first as CallbackRef).invoke(event)
                val binder2 = (second as ChannelHolder).channel
                binder2.close(event)
                // After closing, queued updates are drained with tryReceive until none are left.
                // Each update's ack fails with the cause or, when the cause is null, with a
                // CancellationException.
                do {
                    val eventResult = binder2.tryReceive().getOrNull()
                    if (eventResult != null) {
                        (eventResult as PendingUpdate).ack.completeExceptionally(
                            event ?: CancellationException("DataStore scope was cancelled before updateData could complete")
                        )
                    }
                } while (eventResult != null)
                return Unit
            }
            21 -> {
                val event = p1 as MediaFormatOptions
                (first as CallState).handleUpdate(event, true)
                (second as AtomicBoolean).compareAndSet(false, true)
                return Unit
            }
            22 -> {
                val event = p1 as EditorValue
                // Forwards only values that differ from the captured one, so repeating the
                // captured value does nothing.
                if (first as EditorValue? != event) {
                    (second as (Any?) -> Any?).invoke(event)
                }
                return Unit
            }
            23 -> {
                val event = (p1 as KeyEventHolder).nativeKeyEvent
                var eventConsumed = false
                // The event is consumed only when the handle state is Selection, the key code is 4
                // and the event type is 1. In that case the selection is cleared. Every other
                // event returns false.
                if ((first as LegacyTextState).handleState() == HandleState.Selection &&
                    event.keyCode == 4 && CharUtils.eventType(event) == 1
                ) {
                    (second as TextSelectionManager).updateSelection(null)
                    eventConsumed = true
                }
                return eventConsumed
            }
            24 -> {
                val placer = p1 as ChildPlacer
                // measuredChildren may return null, and then nothing is placed. A child without an
                // offset function is placed at packed offset 0L.
                val list = TextFieldHelpers.measuredChildren(
                    first as List<*>,
                    (second as LayoutParamsHolder).offsetProvider as Function0<*>
                )
                if (list != null) {
                    val size = list.size
                    var i = 0
                    while (i < size) {
                        val pair = list.get(i) as Pair<*, *>
                        val child = pair.first as LayoutChild
                        val offset = pair.second as Function0<*>?
                        ChildPlacer.place(placer, child, if (offset != null) (offset.invoke() as PackedOffset).packed else 0L)
                        i++
                    }
                }
                return Unit
            }
            25 -> {
                val event = (p1 as KeyEventHolder).nativeKeyEvent
                val focusInfo = first as FocusController
                var eventConsumed = false
                val device = event.device
                // Only non-virtual devices that support source 513 are considered, and only for
                // event type 2 with an event source other than 257. Every other event returns
                // false.
                if (device != null && device.supportsSource(513) &&
                    !device.isVirtual && CharUtils.eventType(event) == 2 && event.source != 257
                ) {
                    // Keys 19, 20, 21 and 22 call moveFocus with 5, 6, 3 and 4, and its Boolean
                    // becomes the return value. Key 23 shows the keyboard if one exists and is
                    // reported as consumed either way.
                    if (TextFieldHelpers.isKey(19, event)) {
                        eventConsumed = (focusInfo as FocusControllerImpl).moveFocus(5)
                    } else if (TextFieldHelpers.isKey(20, event)) {
                        eventConsumed = (focusInfo as FocusControllerImpl).moveFocus(6)
                    } else if (TextFieldHelpers.isKey(21, event)) {
                        eventConsumed = (focusInfo as FocusControllerImpl).moveFocus(3)
                    } else if (TextFieldHelpers.isKey(22, event)) {
                        eventConsumed = (focusInfo as FocusControllerImpl).moveFocus(4)
                    } else if (TextFieldHelpers.isKey(23, event)) {
                        val keyboard = (second as LegacyTextState).keyboardController
                        if (keyboard != null) {
                            (keyboard as DelegatingKeyboardController).show()
                        }
                        eventConsumed = true
                    }
                }
                return eventConsumed
            }
            26 -> {
                // Returns an opcode 5 handle over the state and the emitter, with no other work.
                return SwitchDisposable(5, first as MutableValue<Any?>, second as InteractionEmitter)
            }
            27 -> {
                val selectionRange = p1 as LinkStylingScope
                // The flags select which link styles apply: bit 1 focused, bit 2 hovered, bit 4
                // pressed. Each selected style is merged onto the result so far, starting from the
                // base style. Example: flags 5 take focused and pressed but not hovered, giving
                // base.merge(focused), then merge(null), then merge(pressed).
                val flags = (second as LinkStateHolder).interactionFlags
                val param = first as AnnotationRange
                val link = param.item
                val baseStyle = (link as TextLink).styles()?.style
                var focusedStyle = if ((flags.intValue() and 1) != 0) (link as TextLink).styles()?.focusedStyle else null
                if (baseStyle != null) {
                    focusedStyle = baseStyle.merge(focusedStyle)
                }
                var hoveredStyle = if ((flags.intValue() and 2) != 0) (link as TextLink).styles()?.hoveredStyle else null
                if (focusedStyle != null) {
                    hoveredStyle = focusedStyle.merge(hoveredStyle)
                }
                val pressedStyle = if ((flags.intValue() and 4) != 0) (link as TextLink).styles()?.pressedStyle else null
                // When no earlier style exists, the pressed style alone is used, and it may be
                // null.
                val mergedStyle = if (hoveredStyle != null) hoveredStyle.merge(pressedStyle) else pressedStyle
                val ref = x_2()
                val rangeItem3 = selectionRange.text
                // Each annotation of the scope's text is rewritten through a mapper built on a
                // fresh ref, this range and the merged style. The rebuilt text is then stored in
                // result.
                val function1 = SwitchMapper(ref, param, mergedStyle, 7)
                val fontSelectorTest4 = TextBuilder(rangeItem3)
                val annotations = fontSelectorTest4.annotations
                val size = annotations.size
                var i = 0
                while (i < size) {
                    val mapped = function1.invoke(
                        (annotations.get(i) as MutableAnnotationRange).toRange(Int.MIN_VALUE)
                    ) as AnnotationRange
                    annotations.set(i, MutableAnnotationRange(mapped.item, mapped.start, mapped.end, mapped.tag))
                    i += 1
                }
                selectionRange.result = fontSelectorTest4.build()
                return Unit
            }
            28 -> {
                val scope = p1 as GraphicsScope
                val selection = first as LinkHighlightState
                val range = second as AnnotationRange
                var highlightPath: GraphicsPath? = null
                // Nothing is drawn unless StateLambda reports true, a layout exists and the range
                // clips to a non-null part of it.
                if (StateLambda(selection, 2).invoke() as Boolean) {
                    val layoutResult = selection.layoutResult.value as TextLayoutData?
                    if (layoutResult != null) {
                        val paragraphs = layoutResult.paragraphs
                        val selectionRange2 = LinkHighlightState.clip(range, layoutResult)
                        if (selectionRange2 != null) {
                            val end = selectionRange2.end
                            val start = selectionRange2.start
                            val path2 = layoutResult.pathForRange(start, end)
                            val charBoundingBox = layoutResult.boundingBox(start)
                            val last = end - 1
                            val rect = layoutResult.boundingBox(last)
                            // When the first and last characters share a line, the margin is the
                            // smaller of their left edges. Otherwise it is 0, and only the top is
                            // shifted.
                            val margin = if (paragraphs.lineOf(start) == paragraphs.lineOf(last)) Math.min(rect.left, charBoundingBox.left) else 0f
                            val top = charBoundingBox.top
                            val leftBits = java.lang.Float.floatToRawIntBits(margin).toLong()
                            // Packs (-margin, -top) as an offset: the xor flips both sign bits.
                            val value2 = ((java.lang.Float.floatToRawIntBits(top).toLong() and 0xffffffffL) or (leftBits shl 32)) xor
                                -0x7fffffff80000000L
                            // The path's matrix is created once and reset on reuse, so
                            // translations never accumulate. Example: margin 12f and top 30f
                            // translate the path by (-12, -30).
                            val requestedStates = path2.matrix
                            if (requestedStates == null) {
                                path2.matrix = Matrix()
                            } else {
                                requestedStates.reset()
                            }
                            val matrix2 = path2.matrix!!
                            matrix2.setTranslate(
                                java.lang.Float.intBitsToFloat((value2 shr 32).toInt()),
                                java.lang.Float.intBitsToFloat((value2 and 0xffffffffL).toInt())
                            )
                            val matrix3 = path2.matrix!!
                            path2.path.transform(matrix3)
                            highlightPath = path2
                        }
                    }
                }
                // Shape and clip are set only when a highlight path was built. Otherwise the scope
                // is left as it was.
                var region: HighlightShape? = null
                if (highlightPath != null) {
                    region = HighlightShape(highlightPath)
                }
                if (region != null) {
                    scope.setShape(region)
                    scope.setClip(true)
                }
                return Unit
            }
            else -> {
                // Handles every other opcode. Fixed children are placed at their stored packed
                // offsets, then deferred children at offsets computed now, or 0L when they have
                // none. Either list may be null and is then skipped.
                val placer = p1 as ChildPlacer
                val fixedChildren = first as List<*>?
                if (fixedChildren != null) {
                    val size = fixedChildren.size
                    var i = 0
                    while (i < size) {
                        val pair4 = fixedChildren.get(i) as Pair<*, *>
                        ChildPlacer.place(placer, pair4.first as LayoutChild, (pair4.second as PackedOffset).packed)
                        i++
                    }
                }
                val deferredChildren = second as List<*>?
                if (deferredChildren != null) {
                    val size = deferredChildren.size
                    var i = 0
                    while (i < size) {
                        val pair2 = deferredChildren.get(i) as Pair<*, *>
                        val child = pair2.first as LayoutChild
                        val offset = pair2.second as Function0<*>?
                        ChildPlacer.place(placer, child, if (offset != null) (offset.invoke() as PackedOffset).packed else 0L)
                        i++
                    }
                }
                return Unit
            }
        }
    }
}
