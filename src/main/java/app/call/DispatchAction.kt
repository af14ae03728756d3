/*
 * Runs one of seven unrelated actions, chosen by the variant code, and reads its inputs by casting
 * the untyped slots first, second and third. Variant 0 attaches a received WebRTC track to its
 * remote participant. Variant 1 builds a LayoutResult, 2 detaches a view's listeners, 3 computes
 * relocation bounds, 4 launches pointer input handling and 5 opens a tapped URL link. Any other
 * value drains satisfied viewport requests and retargets scrolling. Callers must pass slot types
 * that match the variant, or the casts throw ClassCastException.
 */
package app.call

import android.view.View
import app.cache.LogConfig
import app.cache.Logger
import app.cache.LoggingLevel
import app.session.RemoteParticipant
import checks.Preconditions
import context.ContextElement
import coordinates.LayoutHandle
import geometry.Bounds
import holders.ListenerHolders
import input.PointerHandler
import kotlin.coroutines.resume
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.CoroutineStart
import kotlinx.coroutines.launch
import layout.LayoutConfig
import layout.LayoutDelegate
import layout.LayoutOwner
import layout.LayoutResult
import links.AnnotatedRange
import links.LinkTarget
import links.UrlLink
import livekit.org.webrtc.MediaStream
import livekit.org.webrtc.RtpReceiver
import platform.AttachListener
import platform.HostView
import platform.UrlOpener
import pooling.ContainerListener
import relocation.RelocationNode
import scope.ScopedContext
import state.StateScope
import state.StateValue
import stats.ReceiverStatsGetter
import tasks.InputTask
import text.TextNode
import unit.PackedSize
import vector.ItemVector
import viewport.PendingRequest
import viewport.ScrollSpec
import viewport.ScrollState
import viewport.ViewportNode

/**
 * Implements () -> Any? so the action can be stored and run wherever a no-argument function is
 * expected; variants 1 and 3 return a computed value and the others return Unit.
 */
internal class DispatchAction(
    private val first: Any?,
    private val second: Any?,
    private val third: Any?,
    private val variant: Int,
) : () -> Any? {

    override fun invoke(): Any? {
        when (variant) {
            0 -> {
                // Slot third holds the streams the track arrived with; an empty array is logged
                // below and the track is not attached.
                val streams = third as Array<MediaStream>
                val receiver = first as RtpReceiver
                val mediaStreamTrack = receiver.b
                // Without a track there is nothing to attach, so the whole variant does nothing.
                if (mediaStreamTrack != null) {
                    // The streams are only joined into a string when verbose logging is on;
                    // because the fold starts from an empty string, streams a and b give ", a, b".
                    if (LoggingLevel.VERBOSE >= LogConfig.level) {
                        val streamsLog = streams.fold("") { accumulator: String, stream: MediaStream ->
                            "$accumulator, $stream"
                        }
                        Logger.log(
                            LoggingLevel.VERBOSE,
                            null,
                            "onAddTrack: ${mediaStreamTrack.f()}, " +
                                    "${mediaStreamTrack.e()}, $streamsLog",
                        )
                    }

                    // When the observer's event has no remote room, the track is dropped without
                    // any log.
                    val remoteRoom = (second as TrackObserver).event.remoteRoom
                    if (remoteRoom != null) {
                        if (streams.isEmpty()) {
                            if (LoggingLevel.INFO >= LogConfig.level) {
                                Logger.log(LoggingLevel.INFO, null, "add track with empty streams?")
                            }
                        } else {
                            // A stream id is either "participantSid|trackSid" or just the participant sid.
                            val streamId = streams.first().id
                            val pair = streamId.split('|')
                            // Example: "PA_1|TR_2" gives ("PA_1", "TR_2"), while "PA_1" or "a|b|c"
                            // keep the whole id as the participant id with no track sid.
                            val id = if (pair.size != 2) streamId to null else (pair[0] to pair[1])

                            var sid = id.second
                            // A second part is used as the track sid only when it starts with
                            // "TR"; otherwise the value returned by mediaStreamTrack.e() is used.
                            if (sid == null || !sid.startsWith("TR")) {
                                sid = mediaStreamTrack.e()
                            }
                            val cid = id.first
                            // A missing participant and one that is not a RemoteParticipant both
                            // reach the error branch, because of the safe cast.
                            val participant = remoteRoom.getParticipant(cid) as? RemoteParticipant
                            if (participant == null) {
                                if (LoggingLevel.ERROR >= LogConfig.level) {
                                    Logger.log(
                                        LoggingLevel.ERROR,
                                        null,
                                        "Tried to add a track for a participant that is not present. sid: $cid",
                                    )
                                }
                            } else {
                                // The receiver is passed both directly and wrapped in a
                                // ReceiverStatsGetter that also takes the engine's v value.
                                participant.addRemoteTrack(
                                    mediaStreamTrack,
                                    sid,
                                    ReceiverStatsGetter(2, remoteRoom.engine.v, receiver),
                                    receiver,
                                    remoteRoom.adaptiveStream,
                                    20,
                                )
                            }
                        }
                    }
                }
                return Unit
            }
            1 -> {
                // The config is read from the state holder when invoke runs, so each call sees its
                // current value.
                val value = (first as StateValue).value as LayoutConfig
                val owner = second as LayoutOwner
                val context = ScopedContext(owner.holder.contextState.value as ContextElement, value)
                return LayoutResult(owner, value, third as LayoutDelegate, context)
            }
            2 -> {
                val view: View = first as HostView
                // Both listeners are removed: one from the view itself, and the container listener
                // from the holder that ListenerHolders keeps for this view.
                view.removeOnAttachStateChangeListener(second as AttachListener)
                val listener = third as ContainerListener
                ListenerHolders.holderOf(view).listeners.remove(listener)
                return Unit
            }
            3 -> {
                val node = first as RelocationNode
                // Stays null, and null is returned, when the child has no bounds to bring into
                // view.
                var bounds: Bounds? = null
                val childBounds = RelocationNode.childBounds(node, second as LayoutHandle, third as BoundsRequest)
                if (childBounds != null) {
                    val viewportNode = node.viewportNode
                    // A zero packed viewport size means the viewport has no measured size yet, so
                    // the request fails through Preconditions.fail.
                    if (PackedSize.equal(viewportNode.viewportSize, 0L)) {
                        Preconditions.fail("Expected BringIntoViewRequester to not be used before parents are placed.")
                    }
                    // Flipping the sign bit of both packed halves negates the offset.
                    bounds = childBounds.translate(
                        viewportNode.relocationOffset(childBounds, viewportNode.viewportSize) xor
                                0x8000000080000000uL.toLong(),
                    )
                }
                return bounds
            }
            // UNDISPATCHED starts the InputTask on the calling thread up to its first suspension,
            // so pointer handling begins before invoke returns.
            4 -> {
                (first as CoroutineScope).launch(
                    start = CoroutineStart.UNDISPATCHED,
                    block = InputTask(second as StateScope, third as PointerHandler, null, 13),
                )
                return Unit
            }
            5 -> {
                first as TextNode
                // Only UrlLink targets open anything; other link target kinds are ignored.
                val target = (second as AnnotatedRange).item as LinkTarget
                val opener = third as UrlOpener
                if (target is UrlLink) {
                    try {
                        opener.open(target.url)
                    } catch (e: IllegalArgumentException) {
                        // Links that cannot be opened are ignored.
                    }
                }
                return Unit
            }
            else -> {
                // Requests are resolved from the end of the vector. Each request whose bounds are
                // null or fully visible is removed and its continuation resumed, and the loop
                // stops at the first one still out of view.
                val node = first as ViewportNode
                val requests = node.requests
                while (true) {
                    val vector = requests.items as ItemVector
                    var size = vector.size
                    if (size == 0) {
                        break
                    }
                    if (size == 0) {
                        throw NoSuchElementException("MutableVector is empty.")
                    }
                    // Peeks at the last request without removing it, so a request that is still
                    // out of view stays queued.
                    size--
                    val bounds = (vector.content[size] as PendingRequest).bounds.invoke() as Bounds?
                    if (bounds != null && !node.isFullyVisible(bounds, node.viewportSize)) {
                        break
                    }
                    val items = requests.items as ItemVector
                    (items.removeAt(items.size - 1) as PendingRequest).continuation.resume(Unit)
                }
                // Focus tracking is switched off once the focused bounds are fully visible and
                // stays on while they are missing or clipped; after that, the scroll state's
                // target is always recomputed from the spec.
                if (node.trackingFocus) {
                    val focused = node.focusedBounds()
                    if (focused != null && node.isFullyVisible(focused, node.viewportSize)) {
                        node.trackingFocus = false
                    }
                }
                (second as ScrollState).target = ViewportNode.computeTarget(node, third as ScrollSpec)
                return Unit
            }
        }
    }
}
