package app.coroutines

import app.call4.CallMediaManager
import kotlinx.coroutines.CoroutineScope

/**
 * R8-merged suspend lambda; only kind 7 is known. Kind 7 (launched by a5.CameraTaskDispatcher kind 15, the group call's
 * video enhancement switching itself off, in the call manager's scope on the main thread): tells the manager's
 * listener that the media pipeline changed, so the limited-enhancement notice shows.
 */
class m2_2(
    private val owner: Any?,
    @Suppress("UNUSED_PARAMETER") completion: Any?,
    private val kind: Int
) : suspend (CoroutineScope) -> Unit {
    override suspend fun invoke(scope: CoroutineScope) {
        when (kind) {
            7 -> (owner as CallMediaManager).onMediaPipeChanged()
            else -> throw IllegalArgumentException("m2_2 kind $kind")
        }
    }
}
