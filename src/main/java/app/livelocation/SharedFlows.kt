/*
 * Holds four shared event flows with no replay, so a value emitted while nothing collects is lost.
 * Each buffer size sets how many values can queue for slow collectors before emit suspends.
 */
package app.livelocation

import kotlinx.coroutines.flow.MutableSharedFlow

/**
 * Shared `MutableSharedFlow` instances without replay, with extra buffers of
 * 32, 16, 8 and 4 elements.
 */
internal object SharedFlows {

    /**
     * Has the largest buffer, 32 values.
     */
    val liveLocationUpdates: MutableSharedFlow<Any> =
        MutableSharedFlow<Any>(replay = 0, extraBufferCapacity = 32)

    val sharingStateChanges: MutableSharedFlow<Any> =
        MutableSharedFlow<Any>(replay = 0, extraBufferCapacity = 16)

    val messages: MutableSharedFlow<Any> =
        MutableSharedFlow<Any>(replay = 0, extraBufferCapacity = 8)

    val sessionUpdates: MutableSharedFlow<Any> =
        MutableSharedFlow<Any>(replay = 0, extraBufferCapacity = 4)
}
