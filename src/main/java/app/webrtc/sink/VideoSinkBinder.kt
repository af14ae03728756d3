/*
 * Implements a two-argument Kotlin function reference whose invoke picks one of five behaviours by
 * caseIndex, each casting the bound receiver to the type it needs. Case 0 chooses one item from a
 * mutable work queue by priority, runs it against an ActionCallback, and prunes the items it
 * supersedes, passing coroutine suspension back to the caller. Case 1 records whether a serial
 * descriptor element is required yet nullable. Case 2 reacts to a CallOwner's active flag flipping
 * by swapping handles, listeners and sink registrations. Case 3 and the default attach and detach
 * a WebRTC VideoSink on a session's local or remote track, both under session.lock and both using
 * the session's localSink and remoteSink fields.
 */
package app.webrtc.sink

import app.call.CallOwner
import app.call.DispatchLambda
import app.coroutines.Coroutines
import app.coroutines.EngineHost
import app.coroutines.SuspendTask
import app.events.SinkRegistry
import app.events.SinkRemoval
import app.lambdas.Disposable
import app.media2.ChatViewModel
import app.serialization.DescriptorElement
import app.state.BoolValue
import app.state.ValueHolder
import app.util.copyEntries
import kotlin.coroutines.Continuation
import kotlin.coroutines.intrinsics.COROUTINE_SUSPENDED
import kotlin.jvm.internal.FunctionReferenceImpl
import kotlin.jvm.internal.Ref
import kotlinx.coroutines.launch
import kotlinx.serialization.descriptors.SerialDescriptor
import org.webrtc.VideoSink

/**
 * Bound two-argument function reference; [caseIndex] selects which target it forwards to.
 */
class VideoSinkBinder(
    arity: Int,
    receiver: Any?,
    owner: Class<*>,
    name: String,
    signature: String,
    flags: Int,
    val caseIndex: Int,
) : FunctionReferenceImpl(arity, receiver, owner, name, signature, flags),
    kotlin.jvm.functions.Function2<Any?, Any?, Any?> {

    /**
     * Attaches sink to the local track when booleanValue is true, otherwise to the remote track.
     * It does nothing when there is no session, the session is disposed, or the same sink instance
     * is already stored, so repeated calls never add a sink twice.
     */
    private fun updateVideoSink(booleanValue: Boolean, sink: VideoSink): Any {
        val chat = receiver as ChatViewModel
        val session = chat.callSession
        if (booleanValue) {
            if (session != null) {
                synchronized(session.lock) {
                    if (!session.disposed) {
                        val sink1 = session.localSink
                        if (sink1 !== sink) {
                            if (sink1 != null) {
                                // A failure while removing the previous sink is swallowed so the
                                // new sink is still stored and added.
                                runCatching {
                                    val track = session.localVideoTrack
                                    track?.removeSink(sink1)
                                }
                            }
                            // The field is set even when no track exists yet, so the detach case
                            // can still match this sink by identity.
                            session.localSink = sink
                            val track = session.localVideoTrack
                            if (track != null) {
                                runCatching {
                                    track.addSink(sink)
                                }
                            }
                        }
                    }
                }
            }
        } else {
            if (session != null) {
                synchronized(session.lock) {
                    if (!session.disposed) {
                        val sink1 = session.remoteSink
                        if (sink1 !== sink) {
                            if (sink1 != null) {
                                runCatching {
                                    val track = session.remoteVideoTrack
                                    track?.removeSink(sink1)
                                }
                            }
                            session.remoteSink = sink
                            val track = session.remoteVideoTrack
                            if (track != null) {
                                runCatching {
                                    track.addSink(sink)
                                }
                            }
                        }
                    }
                }
            }
        }
        return Unit
    }

    /**
     * Returns Unit for every completed action; cases that suspend return COROUTINE_SUSPENDED
     * instead so the calling coroutine suspends.
     */
    override fun invoke(p1: Any?, p2: Any?): Any? {
        when (caseIndex) {
            0 -> {
                @Suppress("UNCHECKED_CAST")
                val list = p1 as MutableList<QueueItem>
                @Suppress("UNCHECKED_CAST")
                val continuation = p2 as Continuation<Unit>
                val receiver = this.receiver as ActionCallback
                val flush = ControlItem.FLUSH
                val drop = ControlItem.DROP
                val close = ControlItem.CLOSE
                val interrupt = ControlItem.INTERRUPT
                // Choose the queued item to handle next.
                var index = run findIndex@{
                    // The list must not be empty: with no items every scan falls through to 0 and
                    // list[index] throws.
                    if (list.size == 1) return@findIndex 0
                    // The newest control item wins; otherwise the newest suspending item.
                    var lastSuspend = -1
                    for (i in list.size - 1 downTo 0) {
                        val candidate = list[i]
                        if (candidate == close || candidate == drop || candidate == interrupt || candidate == flush) {
                            return@findIndex i
                        }
                        // The backward scan meets the newest SuspendItem first; the check keeps
                        // that one.
                        if (candidate is SuspendItem && lastSuspend < 0) {
                            lastSuspend = i
                        }
                    }
                    if (lastSuspend >= 0) return@findIndex lastSuspend
                    // Scan the leading run of config, reserved and marker items.
                    var lastConfig = -1
                    var lastReserved = -1
                    // This stops at the first item that is not config, reserved or marker, so a
                    // ConfigItem placed after a request is not picked here.
                    for (i in list.indices) {
                        val candidate = list[i]
                        if (candidate is ConfigItem) {
                            lastConfig = i
                        } else if (candidate is ReservedItem) {
                            lastReserved = i
                        } else if (candidate !is MarkerItem) {
                            break
                        }
                    }
                    if (lastConfig >= 0) return@findIndex lastConfig
                    if (lastReserved >= 0) return@findIndex lastReserved
                    // Requests and commands are taken only while a request is active and the gate
                    // is open, and then the earliest one wins.
                    if (receiver.activeRequest != null && receiver.gate.isOpen()) {
                        for (i in list.indices) {
                            val candidate = list[i]
                            if (candidate is RequestItem || candidate is CommandItem) {
                                return@findIndex i
                            }
                        }
                    }
                    // Fallback: the last marker of the leading run, or 0 when the list does not
                    // start with a marker. For example, [Marker, Marker, Request] with the gate
                    // closed gives 1.
                    var lastMarker = -1
                    var i = 0
                    while (i < list.size && list[i] is MarkerItem) {
                        lastMarker = i
                        i++
                    }
                    if (lastMarker < 0) 0 else lastMarker
                }
                val item = list[index]
                // DROP removes only itself.
                if (item == drop) {
                    list.removeAt(index)
                    return Unit
                }
                // The flush item is left in the list here. COROUTINE_SUSPENDED is passed through,
                // and any other result becomes Unit.
                if (item == flush) {
                    val result = receiver.flush(list, continuation)
                    return if (result !== COROUTINE_SUSPENDED) Unit else result
                }
                // Closes the connection, clears the active request, then prunes the items before
                // CLOSE. Interrupts, closes, markers and commands are removed. Requests are
                // released by key and then removed. Other items stay. Example: [Request(a),
                // Config, Close] ends as [Config] after a is released.
                if (item == close) {
                    val connection = receiver.connection
                    connection?.close()
                    receiver.activeRequest = null
                    list.removeAt(index)
                    var i = 0
                    while (i < index) {
                        val earlier = list[i]
                        if (earlier != interrupt && earlier != close && earlier !is MarkerItem && earlier !is CommandItem) {
                            if (earlier !is RequestItem) {
                                i++
                                continue
                            }
                            receiver.releaseRequest(earlier.key)
                        }
                        list.removeAt(i)
                        // index shrinks with each removal so the loop bound still marks the end of
                        // the earlier items.
                        index--
                    }
                    return Unit
                }
                // Interrupts the engine while holding host.lock. It then removes itself and only
                // the earlier interrupts and markers, unlike CLOSE.
                if (item == interrupt) {
                    val connection = receiver.connection
                    if (connection != null) {
                        val host = connection.host as EngineHost
                        synchronized(host.lock) {
                            host.toString()
                            host.engine.interrupt()
                        }
                    }
                    receiver.activeRequest = null
                    list.removeAt(index)
                    var i = 0
                    while (i < index) {
                        val earlier = list[i]
                        if (earlier != interrupt && earlier !is MarkerItem) {
                            i++
                            continue
                        }
                        list.removeAt(i)
                        index--
                    }
                    return Unit
                }
                if (item !is SuspendItem) {
                    if (item is RequestItem) {
                        // Requests and commands get the list and their index; this branch does not
                        // remove them.
                        receiver.handleRequest(list, index, item, true)
                        return Unit
                    }
                    if (item is CommandItem) {
                        receiver.handleCommand(list, index, item)
                        return Unit
                    }
                    if (item is ConfigItem) {
                        // With no extras on the item, the defaults are used as they are. Otherwise
                        // the item's extras are put into a new map first and then copyEntries
                        // merges in the defaults.
                        var merged = receiver.defaultExtras
                        receiver.config = item.config
                        val extras = item.extras
                        receiver.extras = extras
                        if (extras.isNotEmpty()) {
                            merged = buildMap {
                                putAll(extras)
                                copyEntries(this, merged)
                            }
                        }
                        receiver.effectiveExtras = merged
                        // Besides the chosen config, every earlier ConfigItem is removed, since
                        // the one just applied supersedes them; configs after it stay queued.
                        list.removeAt(index)
                        var i = 0
                        while (i < index) {
                            if (list[i] is ConfigItem) {
                                list.removeAt(i)
                                index--
                                continue
                            }
                            i++
                        }
                        // applyConfig runs only after config, extras and the list are all updated.
                        receiver.applyConfig()
                        return Unit
                    }
                    if (item is ReservedItem) {
                        throw NullPointerException()
                    }
                    if (item !is MarkerItem) {
                        throw androidx.fragment.app.a0_2()
                    }
                    receiver.handleMarker(index, list, true)
                    return Unit
                }
                // Suspending items may suspend the caller; the same COROUTINE_SUSPENDED
                // pass-through as FLUSH applies.
                val result = receiver.handleSuspend(list, index, item, continuation)
                return if (result !== COROUTINE_SUSPENDED) Unit else result
            }

            1 -> {
                val descriptor = p1 as SerialDescriptor
                val index = (p2 as Number).toInt()
                val receiver = this.receiver as DescriptorElement
                // True only for a required element whose descriptor is nullable. A nullable
                // element that is optional gives false, and so does a required element that is not
                // nullable. The result is both stored and returned.
                val z = !descriptor.isElementOptional(index) && descriptor.getElementDescriptor(index)
                    .isNullable
                receiver.absentNullable = z
                return z
            }

            2 -> {
                val old = p1 as ValueHolder
                val new = p2 as ValueHolder
                val receiver = this.receiver as CallOwner
                // Nothing happens unless the owner is attached and the active flag actually
                // changed between old and new.
                if (receiver.attached) {
                    val active = (new as BoolValue).isActive()
                    if (active != (old as BoolValue).isActive()) {
                        val onChange = receiver.onChange
                        onChange?.invoke(active)
                        if (active) {
                            receiver.getCallScope()
                                .launch(block = BringIntoViewTask(receiver, null, 25))
                            // handleRef is read as soon as observe returns; if the callback has
                            // not set it by then, handle stays null.
                            val handleRef = Ref.ObjectRef<Disposable?>()
                            Coroutines.observe(
                                receiver,
                                DispatchLambda(21, handleRef, receiver)
                            )
                            var disposable = handleRef.element
                            if (disposable != null) {
                                disposable.retain()
                            } else {
                                disposable = null
                            }
                            receiver.handle = disposable
                            val target = receiver.target
                            // The listener learns of the target only when the target's node is
                            // attached.
                            if (target != null && target.node().attached) {
                                val listener = receiver.findListener()
                                listener?.onTargetChanged(receiver.target)
                            }
                        } else {
                            // Deactivation releases the retained handle and tells the listener the
                            // target is now null.
                            val handle = receiver.handle
                            handle?.release()
                            receiver.handle = null
                            val listener = receiver.findListener()
                            listener?.onTargetChanged(null)
                        }
                        // Invalidation runs on both activation and deactivation, before sink
                        // registrations are updated.
                        Coroutines.invalidate(receiver)
                        val source = receiver.source
                        if (source != null) {
                            if (active) {
                                // Any existing registration is removed before a new SinkRegistry
                                // is emitted, so the field only ever holds the newest one.
                                val registration = receiver.registration
                                if (registration != null) {
                                    receiver.emit(
                                        source,
                                        SinkRemoval(registration)
                                    )
                                    receiver.registration = null
                                }
                                val next = SinkRegistry()
                                receiver.emit(source, next)
                                receiver.registration = next
                            } else {
                                // When deactivated, the registration is removed and not replaced.
                                val registration = receiver.registration
                                if (registration != null) {
                                    receiver.emit(
                                        source,
                                        SinkRemoval(registration)
                                    )
                                    receiver.registration = null
                                }
                            }
                        }
                    }
                }
                return Unit
            }

            // Attach: true targets the local track, false the remote one.
            3 -> return updateVideoSink(p1 as Boolean, p2 as VideoSink)
            else -> {
                // Detach is the counterpart of updateVideoSink. It clears the stored sink only
                // when it is the same instance passed in, so a sink already replaced by a later
                // attach is left alone.
                val booleanValue = p1 as Boolean
                val sink = p2 as VideoSink
                val receiver = this.receiver as ChatViewModel
                val session = receiver.callSession
                if (booleanValue) {
                    if (session != null) {
                        synchronized(session.lock) {
                            if (session.localSink === sink) {
                                // Removal failures are ignored; the field is still cleared
                                // afterwards.
                                runCatching {
                                    val track = session.localVideoTrack
                                    track?.removeSink(sink)
                                }
                                session.localSink = null
                            }
                        }
                    }
                } else if (session != null) {
                    synchronized(session.lock) {
                        if (session.remoteSink === sink) {
                            runCatching {
                                val track = session.remoteVideoTrack
                                track?.removeSink(sink)
                            }
                            session.remoteSink = null
                        }
                    }
                }
                return Unit
            }
        }
    }
}
