// Stand-in for the R8 suspend lambda that runs one of a DeferredOwner's two engine jobs (kind 0: the first, 1: the
// second).
package ic

import app.call.DeferredOwner
import io.livekit.android.room.a_2
import kotlin.coroutines.Continuation
import kotlinx.coroutines.CoroutineScope

class b_2(
    private val owner: DeferredOwner,
    private val engine: a_2,
    @Suppress("UNUSED_PARAMETER") completion: Continuation<*>?,
    private val kind: Int,
) : suspend (CoroutineScope) -> Unit {
    override suspend fun invoke(scope: CoroutineScope) {
        if (kind == 0) owner.first(engine) else owner.second(engine)
    }
}
