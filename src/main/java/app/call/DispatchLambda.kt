/*
 * Runs one of many small bodies from a single zero-argument function object, choosing the body by
 * `kind` and reading `first` and `second` as that body's two captured values. The branches cover
 * forwarding or queuing ICE candidates, building a semantics config from a modifier chain, a child
 * placement pass, building a list item provider, key and motion dispatch, accessibility updates
 * after scrolling, text and selection state, and small store, channel, outline and registry calls.
 * Each branch casts `first` and `second` to the types it expects, so a kind paired with the wrong
 * values fails with a ClassCastException. The object holds no state beyond its three fields, so
 * `invoke` may run any number of times.
 */
@file:Suppress("UNCHECKED_CAST")

package app.call

import android.content.Context
import android.graphics.Rect
import android.view.KeyEvent
import android.view.MotionEvent
import app.feature.SignalTarget
import background.LocalReaderNode
import background.OutlinedNode
import callback.CallbackArgs
import callback.CallbackNode
import collection.ChildList
import collection.ObjectVector
import composite.ResolvedStyle
import focus.FocusNode
import geometry.Bounds
import geometry.PackedOffset
import input.EditorValue
import itemindex.NearestItemsIndex
import java.io.File
import kotlin.jvm.internal.Lambda
import kotlin.jvm.internal.Ref
import kotlinx.coroutines.channels.Channel
import lazylist.ItemContent
import lazylist.ItemProvider
import lazylist.ListState
import listutil.EmptyItems
import livekit.org.webrtc.DataChannel
import livekit.org.webrtc.IceCandidate
import livekit.org.webrtc.PeerConnection
import locals.LocalKeys
import logging.LogConfig
import logging.LogLevel
import logging.Logger
import mathutil.MathUtils
import modifier.ModifierNode
import node.Coordinator
import node.DelegatingNode
import node.LayoutNode
import node.MeasuredNode
import node.NodeDrawScope
import node.NodeTraversal
import node.PlacementDelegate
import node.SemanticsModifierNode
import node.TailNode
import node.UsageKind
import platform.AccessibilityBridge
import platform.HostView
import platform.ScrollObservation
import prefs.StoreSpec
import registry.NodeRegistry
import androidx.compose.runtime.MutableState as MutableValue
import androidx.compose.runtime.State as ReadableValue
import selection.SelectionController
import selection.SelectionWhenMappings
import semantics.NodeEntry
import semantics.SemanticsConfig
import shapes.RectFactory
import span.IndexSpan
import style.StyleOptions
import style.StyleSource
import ui.chat.AnnotatedText
import text.PackedRange
import textfield.HandleKind
import textfield.TextTransform
import textfield.TransformScope
import unit.PackedSize

class DispatchLambda(
    @JvmField val kind: Int,
    @JvmField val first: Any?,
    @JvmField val second: Any?
) : Lambda<Any?>(0), Function0<Any?> {

    /**
     * Builds kind 1, storing the observer as `first` and the candidate as `second`, which is the
     * reverse of the parameter order.
     */
    constructor(candidate: IceCandidate?, observer: PublisherObserver) : this(1, observer, candidate)

    override fun invoke(): Any? {
        when (kind) {
            0 -> {
                val candidate = second as IceCandidate
                val job = first as SessionCloseJob
                val peer: PeerConnection = job.peerConnection
                // The candidate goes straight to the peer connection only when `peer.j()` is
                // non-null and buffering is off; otherwise it waits in `pendingCandidates`. The
                // caller gets back whichever call's result applies.
                if (peer.j() != null && !job.bufferCandidates) {
                    return peer.addIceCandidate(candidate)
                }
                return job.pendingCandidates.add(candidate)
            }

            1 -> {
                val candidate = second as IceCandidate?
                if (candidate != null) {
                    val level = LogLevel.VERBOSE
                    // Logs only when VERBOSE ranks at or above the configured minimum level.
                    if (level.compareTo(LogConfig.minLevel) >= 0) {
                        Logger.log(level, null, "onIceCandidate: $candidate")
                    }
                    (first as PublisherObserver).client.sendCandidate(candidate, SignalTarget.PUBLISHER)
                }
                return Unit
            }

            2 -> {
                val callback = (first as SubscriberObserver).dataChannelCallback
                // Returns Unit when a data channel callback is registered and null when none is,
                // so the caller can tell whether the channel was delivered.
                if (callback != null) {
                    callback.invoke(second as DataChannel)
                    return Unit
                }
                return null
            }

            3 -> {
                // Same as kind 1, except the candidate is never null and is sent to the SUBSCRIBER
                // target.
                val candidate = second as IceCandidate
                val level = LogLevel.VERBOSE
                if (level.compareTo(LogConfig.minLevel) >= 0) {
                    Logger.log(level, null, "onIceCandidate: $candidate")
                }
                (first as SubscriberObserver).client.sendCandidate(candidate, SignalTarget.SUBSCRIBER)
                return Unit
            }

            4 -> {
                // Walks the node chain and applies every node carrying the semantics kind bit (8)
                val chain = (first as LayoutNode).nodes
                val configRef = second as Ref.ObjectRef<SemanticsConfig>
                // If the head's aggregate child kind set lacks bit 8, no node in the chain can
                // carry semantics, so the whole walk is skipped and the config stays as it was.
                if (((chain.head as ModifierNode).aggregateChildKindSet and 8) != 0) {
                    // The walk starts at the tail and follows `parent`, so nodes are applied from
                    // the tail toward the head.
                    var chainNode: ModifierNode? = chain.tail as TailNode
                    while (chainNode != null) {
                        if ((chainNode.kindSet and 8) != 0) {
                            var layoutNode: ModifierNode? = chainNode
                            var stack: ObjectVector<ModifierNode>? = null
                            while (layoutNode != null) {
                                if (layoutNode is SemanticsModifierNode) {
                                    // A clearing node swaps in a fresh config through the shared
                                    // ref, which drops everything applied before it. The caller
                                    // reads the replacement through the same ref.
                                    if (layoutNode.clearsDescendantSemantics()) {
                                        val config = SemanticsConfig()
                                        configRef.element = config
                                        config.isClearingSemantics = true
                                    }
                                    // The merge flag is set on whichever config is current,
                                    // including one created just above.
                                    if (layoutNode.mergesDescendantSemantics()) {
                                        configRef.element.isMergingSemantics = true
                                    }
                                    layoutNode.applySemantics(configRef.element)
                                } else if ((layoutNode.kindSet and 8) != 0 && layoutNode is DelegatingNode) {
                                    // For a delegating node, the first matching delegate becomes
                                    // the next node directly. A second match moves that first one
                                    // onto a stack, which is created on first need with room for
                                    // 16, and every later match is pushed too. Example: delegates
                                    // A (bit 8), B (no bit), C (bit 8) give `layoutNode` = A, then
                                    // the stack holds A and C, `layoutNode` is null and `matches`
                                    // is 2.
                                    var matches = 0
                                    var item: ModifierNode? = layoutNode.delegate
                                    while (item != null) {
                                        if ((item.kindSet and 8) != 0) {
                                            matches++
                                            if (matches == 1) {
                                                layoutNode = item
                                            } else {
                                                if (stack == null) stack = ObjectVector(arrayOfNulls<ModifierNode>(16))
                                                if (layoutNode != null) {
                                                    stack.add(layoutNode)
                                                    layoutNode = null
                                                }
                                                stack.add(item)
                                            }
                                        }
                                        item = item.child
                                    }
                                    // With exactly one match, the loop goes on into that delegate
                                    // without touching the stack.
                                    if (matches == 1) continue
                                }
                                // Takes the next pending node from the stack. A null result ends
                                // the inner loop.
                                layoutNode = NodeTraversal.pop(stack)
                            }
                        }
                        chainNode = chainNode.parent
                    }
                }
                return Unit
            }

            5 -> {
                val delegate = first as PlacementDelegate
                val layoutState = delegate.layoutState
                // The counter is reset before the children's place orders are reset below, so this
                // pass numbers its placements from zero.
                layoutState.childPlaceCounter = 0
                val nodes = layoutState.layoutNode.children()
                // Each child's last order is saved, and its current order is set to Int.MAX_VALUE
                // as the "not placed in this pass" marker. Children whose usage was InLayoutBlock
                // are demoted to NotUsed.
                for (i in 0 until nodes.size) {
                    val nodeScope = (nodes.items[i] as LayoutNode).layoutDelegate.placementDelegate
                    nodeScope!!.previousPlaceOrder = nodeScope.placeOrder
                    nodeScope.placeOrder = Int.MAX_VALUE
                    if (nodeScope.usage == UsageKind.InLayoutBlock) {
                        nodeScope.usage = UsageKind.NotUsed
                    }
                }
                val nodeVM = layoutState.layoutNode
                val nodes2 = nodeVM.children()
                for (i in 0 until nodes2.size) {
                    val nodeScope = (nodes2.items[i] as LayoutNode).layoutDelegate.placementDelegate
                    nodeScope!!.alignmentLines.usedInPass = false
                }
                // When a lookahead exists, each child's lookahead delegate copies the root's
                // `placingForAlignment` flag during placement, and is reset to false after
                // `placeChildren` returns.
                val root = delegate.innerCoordinator().lookahead
                if (root != null) {
                    val enabled = root.placingForAlignment
                    val bagList = nodeVM.childList() as ChildList
                    val count = bagList.vector.size
                    for (index in 0 until count) {
                        ((bagList.get(index) as LayoutNode).nodes.innermost as Coordinator).lookaheadDelegate()?.placingForAlignment = enabled
                    }
                }
                val block = second as MeasuredNode
                block.measureResult().placeChildren()
                if (delegate.innerCoordinator().lookahead != null) {
                    val bagList = nodeVM.childList() as ChildList
                    val count = bagList.vector.size
                    for (index in 0 until count) {
                        ((bagList.get(index) as LayoutNode).nodes.innermost as Coordinator).lookaheadDelegate()?.placingForAlignment = false
                    }
                }
                val nodes3 = nodeVM.children()
                for (i in 0 until nodes3.size) {
                    val nodeScope = (nodes3.items[i] as LayoutNode).layoutDelegate.placementDelegate
                    val old = nodeScope!!.previousPlaceOrder
                    val new = nodeScope.placeOrder
                    // A child still at Int.MAX_VALUE after placement, which had some other order
                    // before, was placed last time but not this time. Example: previous 3, current
                    // MAX gives the call; previous MAX, current MAX skips it.
                    if (old != new && new == Int.MAX_VALUE) {
                        nodeScope.updatePlacedState(true)
                    }
                }
                val nodes4 = nodeVM.children()
                for (i in 0 until nodes4.size) {
                    val nodeScope = (nodes4.items[i] as LayoutNode).layoutDelegate.placementDelegate
                    val t2 = nodeScope!!.alignmentLines
                    // Carries this pass's alignment-line usage into the previous-pass flag, where
                    // the next run compares it after clearing `usedInPass`.
                    t2.usedInPreviousPass = t2.usedInPass
                }
                return Unit
            }

            6 -> {
                val content = (first as ReadableValue<*>).value as ItemContent
                val listState = second as ListState
                // The index is built from the tracker's current range together with the content
                // just read from the state holder.
                val index = NearestItemsIndex(
                    listState.positionTracker.rangeState.value as IndexSpan,
                    content
                )
                return ItemProvider(listState, content, index)
            }

            7 -> return HostView.dispatchKey(first as HostView, second as KeyEvent)

            // Unlike kind 7, the event is passed before the view.
            8 -> return HostView.dispatchMotion(second as MotionEvent, first as HostView)

            9 -> {
                val f0Val = second as AccessibilityBridge
                val item = first as ScrollObservation
                val primaryAxis = item.primaryAxis
                val secondaryAxis = item.secondaryAxis
                val lastPrimary = item.lastPrimaryValue
                val lastSecondary = item.lastSecondaryValue
                // The delta is the provider's current value minus the last recorded one, or 0 when
                // the axis or the last value is missing. Example: last 100f and now 130f give 30f.
                val primaryDelta = if (primaryAxis != null && lastPrimary != null) {
                    ((primaryAxis.valueProvider as Function0<*>).invoke() as Number).toFloat() - lastPrimary
                } else 0.0f
                val secondaryDelta = if (secondaryAxis != null && lastSecondary != null) {
                    ((secondaryAxis.valueProvider as Function0<*>).invoke() as Number).toFloat() - lastSecondary
                } else 0.0f
                // With no movement on either axis, the bounds and subtree updates are skipped, but
                // the latest values are still recorded below.
                if (primaryDelta != 0.0f || secondaryDelta != 0.0f) {
                    val virtualId = f0Val.toVirtualId(item.semanticsNodeId)
                    val focusedEntry = f0Val.currentNodes().get(f0Val.focusedVirtualId) as NodeEntry?
                    if (focusedEntry != null) {
                        // An IllegalStateException while computing the focused node's screen
                        // bounds is dropped, so the hovered refresh and the later steps still run.
                        try {
                            val focusedInfo = f0Val.focusedInfo
                            if (focusedInfo != null) {
                                val rect: Rect = f0Val.screenBounds(focusedEntry)
                                focusedInfo.info.setBoundsInScreen(rect)
                            }
                        } catch (ignored: IllegalStateException) {
                        }
                    }
                    val hoveredEntry = f0Val.currentNodes().get(f0Val.hoveredVirtualId) as NodeEntry?
                    if (hoveredEntry != null) {
                        try {
                            val hoveredInfo = f0Val.hoveredInfo
                            if (hoveredInfo != null) {
                                val rect: Rect = f0Val.screenBounds(hoveredEntry)
                                hoveredInfo.info.setBoundsInScreen(rect)
                            }
                        } catch (ignored: IllegalStateException) {
                        }
                    }
                    // Invalidates the host view, since bounds may have changed.
                    f0Val.view.invalidate()
                    val scrolledEntry = f0Val.currentNodes().get(virtualId) as NodeEntry?
                    if (scrolledEntry != null) {
                        val semanticsNode = scrolledEntry.node
                        if (semanticsNode != null) {
                            val v = semanticsNode.layoutNode
                            if (v != null) {
                                // Stores the axes under the scrolled node's virtual id before its
                                // layout node's subtree is reported as changed. This happens only
                                // when the entry, its semantics node and its layout node all
                                // exist.
                                if (primaryAxis != null) {
                                    f0Val.primaryRanges.set(virtualId, primaryAxis)
                                }
                                if (secondaryAxis != null) {
                                    f0Val.secondaryRanges.set(virtualId, secondaryAxis)
                                }
                                f0Val.notifySubtreeChanged(v)
                            }
                        }
                    }
                }
                // Records the current values as the baseline for the next delta.
                if (primaryAxis != null) {
                    item.lastPrimaryValue = (primaryAxis.valueProvider as Function0<*>).invoke() as Float?
                }
                if (secondaryAxis != null) {
                    item.lastSecondaryValue = (secondaryAxis.valueProvider as Function0<*>).invoke() as Float?
                }
                return Unit
            }

            10 -> return ResolvedStyle(first as StyleSource, EmptyItems.INSTANCE, second as StyleOptions)

            11 -> {
                (first as CallbackNode).onCallback.invoke(second as CallbackArgs)
                return Unit
            }

            12 -> {
                val boundsProvider = first as Function0<*>?
                if (boundsProvider != null) {
                    val bounds = boundsProvider.invoke() as Bounds?
                    if (bounds != null) {
                        return bounds
                    }
                }
                var coordinator: Coordinator? = second as Coordinator
                // A coordinator whose tail node is detached gives null rather than a rectangle.
                if (!coordinator!!.tailNode().isAttached) {
                    coordinator = null
                }
                return if (coordinator != null) {
                    // Builds a rectangle anchored at offset 0 and sized to the coordinator's
                    // measured size.
                    RectFactory.fromOffsetAndSize(0L, MathUtils.toSize(coordinator.measuredSize))
                } else null
            }

            // Mode 0 is Context.MODE_PRIVATE.
            13 -> return (first as Context).getSharedPreferences(second as String, 0)

            14 -> {
                val local = first as EditorValue
                val state = second as MutableValue<Any?>
                val cur = state.value as EditorValue
                // The state is written only when the selection or composition differs. Both paths
                // return Unit.
                return if (!PackedRange.equalsPacked(local.selection, cur.selection) || local.composition != cur.composition) {
                    state.value = local
                    Unit
                } else {
                    Unit
                }
            }

            15 -> {
                val f2d = first as TextTransform?
                val latest: AnnotatedText?
                if (f2d != null) {
                    // Runs each transform in order on one TransformScope seeded with the current
                    // text, then caches the result back into `current`. An empty list keeps
                    // `current` as it is.
                    val modifiers = f2d.transforms
                    if (modifiers.isEmpty()) {
                        latest = f2d.current
                    } else {
                        val e = TransformScope(f2d.current)
                        for (i in 0 until modifiers.size) {
                            (modifiers[i] as Function1<TransformScope, Any?>).invoke(e)
                        }
                        val next = e.text
                        latest = next
                    }
                    f2d.current = latest
                    if (latest != null) {
                        return latest
                    }
                }
                // Falls back to `second` when there is no transform object or the result is null.
                return second as AnnotatedText?
            }

            16 -> {
                (first as Ref.ObjectRef<Any?>).element = (second as FocusNode).fetchState()
                return Unit
            }

            17 -> {
                // Example: a spec named "settings" gives
                // `<filesDir>/datastore/settings.preferences_pb`.
                return File((first as Context).getApplicationContext().getFilesDir(), "datastore/" + ((second as StoreSpec).name + ".preferences_pb"))
            }

            18 -> {
                val controller = first as SelectionController
                val containerSize = ((second as MutableValue<Any?>).value as PackedSize).packed
                val gesture = controller.currentDragPosition()
                // Produces a packed offset with x's float bits in the high 32 bits and y's in the
                // low 32 bits. Any check that fails on the way falls through to the unspecified
                // constant at the end.
                val selEnc: Long = run position@{
                    if (gesture != null) {
                        val start = gesture.packed
                        var fieldText: AnnotatedText? = null
                        val container = controller.fieldState
                        if (container != null) {
                            fieldText = container.textDelegate.text
                        }
                        // A missing or empty field text gives the unspecified position.
                        if (fieldText != null && fieldText.text.length != 0) {
                            val mode = controller.draggingHandle.value as HandleKind?
                            val shift = if (mode == null) -1 else SelectionWhenMappings.handleKindOrdinals[mode.ordinal]
                            if (shift != -1) {
                                val pos: Long
                                // Values 1 and 2 read the high 32 bits of the selection and 3
                                // reads the low 32 bits. Any other value throws.
                                if (shift != 1 && shift != 2) {
                                    if (shift != 3) {
                                        throw androidx.fragment.app.a0_2()
                                    }
                                    pos = controller.currentValue().selection and 0xffffffffL
                                } else {
                                    pos = controller.currentValue().selection shr 32
                                }
                                val offset = pos.toInt()
                                val child = controller.fieldState
                                if (child != null) {
                                    val pb = child.layoutResult()
                                    if (pb != null) {
                                        val cd = controller.fieldState
                                        if (cd != null) {
                                            val rawA = cd.textDelegate.text
                                            if (rawA != null) {
                                                // The selection offset is mapped into transformed
                                                // text and clamped to [0, text length], so
                                                // `lineIndexAt` gets an index that is in range.
                                                val mappedIdx = MathUtils.clampInt(
                                                    controller.offsetMapping.toTransformed(offset),
                                                    0,
                                                    rawA.text.length
                                                )
                                                // The drag x is taken from the high 32 bits of the
                                                // layout position, read as float bits.
                                                val xOffset = Float.fromBits((pb.toLayoutPosition(start) shr 32).toInt())
                                                val layout = pb.layout
                                                val paragraphs = layout.paragraphs
                                                val line = paragraphs.lineIndexAt(mappedIdx)
                                                val lineLeft = layout.lineLeft(line)
                                                val lineRight = layout.lineRight(line)
                                                // Min and max are used because `lineLeft` may be
                                                // greater than `lineRight`.
                                                val clampedX = MathUtils.clampFloat(
                                                    xOffset,
                                                    Math.min(lineLeft, lineRight),
                                                    Math.max(lineLeft, lineRight)
                                                )
                                                // The position is kept when the container size is
                                                // zero, or when the drag lies at most half the
                                                // container width outside the line. Example: width
                                                // 200 gives a limit of 100, so a line spanning
                                                // 0..200 with x = 350 clamps to 200; the gap of 150
                                                // exceeds 100 and gives unspecified.
                                                if (PackedSize.equalsPacked(containerSize, 0L)
                                                    || !(Math.abs(xOffset - clampedX) > ((containerSize shr 32).toInt() / 2).toFloat())
                                                ) {
                                                    val top = paragraphs.lineTop(line)
                                                    // y is the line's vertical middle. Example: top 40
                                                    // and bottom 60 give 50.
                                                    val centerY = (paragraphs.lineBottom(line) - top) / 2 + top
                                                    return@position (centerY.toRawBits().toLong() and 0xffffffffL) or
                                                        (clampedX.toRawBits().toLong() shl 32)
                                                }
                                            }
                                        }
                                    }
                                }
                            }
                        }
                    }
                    // unspecified position
                    9205357640488583168L
                }
                return PackedOffset(selEnc)
            }

            19 -> {
                (first as Channel<Any?>).trySend(second)
                return Unit
            }

            20 -> {
                val node = first as OutlinedNode
                val hmVal = node.shape
                val mql = second as NodeDrawScope
                // Rebuilds the outline from the shape using the current draw size and layout
                // direction.
                node.outline = hmVal.createOutline(mql.drawScope.size(), mql.layoutDirection, mql)
                return Unit
            }

            21 -> {
                (first as Ref.ObjectRef<Any?>).element = NodeTraversal.lookup(second as LocalReaderNode, LocalKeys.key)
                return Unit
            }

            else -> {
                // Every kind not matched above registers `second` with the registry.
                val pgn = first as NodeRegistry
                pgn.register(second as ModifierNode)
                return Unit
            }
        }
    }
}
