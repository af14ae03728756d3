// Stand-ins for Compose's frame wait under the names frames and nodes give it: awaitFrame waits for the next frame
// of the composition's frame clock (the real withFrameNanos) and hands its time to the callback.
package frames

import androidx.compose.runtime.withFrameNanos

object FrameAwait {
    suspend fun awaitFrame(onFrame: (Long) -> Long): Long = withFrameNanos(onFrame)
}
