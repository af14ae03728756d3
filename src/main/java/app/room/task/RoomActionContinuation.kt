package app.room.task

import app.call.RoomEngine

/**
 * Each invoke call reruns the chosen action, since nothing records that it already ran.
 */
internal class RoomActionContinuation(
    private val variant: Int,
    private val session: RoomEngine,
    private val roomA: io.livekit.android.room.a_2,
) {
    // Variant 0 runs the primary room action, any other value the secondary one.
    suspend fun invoke() {
        when (variant) {
            0 -> runPrimaryRoomAction(session, roomA)
            else -> runSecondaryRoomAction(session, roomA)
        }
    }
}
