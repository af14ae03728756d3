// Stand-ins for camera-pipe's GraphLoop internals (androidx.camera.camera2.pipe.graph; not served) under the names
// app.webrtc.sink gives them: the commands queued to the loop (the control commands, a surface or parameter change,
// a capture request, a repeating request's command, a marker and a command that suspends), and the loop itself as
// the queue's selector hands it the chosen command. Each handler takes its command off the queue and keeps it, as
// the capture session it stands for would run it; the connection is the camera's capture session.
package app.webrtc.sink

import kotlin.coroutines.Continuation

interface QueueItem

enum class ControlItem : QueueItem { FLUSH, DROP, CLOSE, INTERRUPT }

/** A command that suspends the loop until it is done (e.g. a capture-sequence abort). */
open class SuspendItem : QueueItem

/** New graph parameters: the configuration and its extras. */
class ConfigItem(@JvmField val config: Any?, @JvmField val extras: Map<String, Any?>) : QueueItem

/** A command kept for a later version of the loop; the loop refuses it. */
class ReservedItem : QueueItem

/** A marker the loop passes (e.g. a trigger's end). */
class MarkerItem : QueueItem

/** A capture request, released by its [key] when it is dropped. */
class RequestItem(@JvmField val key: Any) : QueueItem

/** A command on the repeating request. */
class CommandItem : QueueItem

/** The camera's capture session the loop submits to. */
class LoopConnection(@JvmField val host: Any) {
    @JvmField @Volatile var closed: Boolean = false

    fun close() {
        closed = true
    }
}

/** Whether the loop may submit now (the camera is ready). */
class LoopGate(@Volatile private var open: Boolean = true) {
    fun isOpen(): Boolean = open

    fun set(value: Boolean) {
        open = value
    }
}

open class ActionCallback(@JvmField val defaultExtras: Map<String, Any?> = emptyMap()) {
    @JvmField var activeRequest: RequestItem? = null
    @JvmField val gate = LoopGate()
    @JvmField var connection: LoopConnection? = null
    @JvmField var config: Any? = null
    @JvmField var extras: Map<String, Any?> = emptyMap()
    @JvmField var effectiveExtras: Map<String, Any?> = defaultExtras
    /** The commands run, in order, and the requests released. */
    val handled = ArrayList<QueueItem>()
    val released = ArrayList<Any>()
    @JvmField var configApplied: Int = 0

    fun flush(list: MutableList<QueueItem>, continuation: Continuation<Unit>): Any? {
        take(list, list.indexOf(ControlItem.FLUSH))
        activeRequest = null
        return Unit
    }

    fun releaseRequest(key: Any) {
        released.add(key)
    }

    fun handleRequest(list: MutableList<QueueItem>, index: Int, item: RequestItem, submit: Boolean) {
        take(list, index)
        if (submit) activeRequest = item
    }

    fun handleCommand(list: MutableList<QueueItem>, index: Int, item: CommandItem) {
        take(list, index)
    }

    fun applyConfig() {
        configApplied++
    }

    fun handleMarker(index: Int, list: MutableList<QueueItem>, passed: Boolean) {
        take(list, index)
    }

    fun handleSuspend(list: MutableList<QueueItem>, index: Int, item: SuspendItem, continuation: Continuation<Unit>): Any? {
        take(list, index)
        return Unit
    }

    private fun take(list: MutableList<QueueItem>, index: Int) {
        if (index in list.indices) handled.add(list.removeAt(index))
    }
}

