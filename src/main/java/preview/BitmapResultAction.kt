package preview

import android.graphics.Bitmap
import androidx.compose.runtime.MutableState
import kotlin.coroutines.Continuation
import kotlin.jvm.internal.Ref
import kotlinx.coroutines.CoroutineScope

/**
 * On the main thread: the decoded [bitmap] goes into [bitmapState] (kind 8). Clearing [bitmapRef] takes it
 * over, so the loader's cleanup does not recycle it.
 */
class BitmapResultAction(
    private val bitmap: Bitmap,
    private val bitmapRef: Ref.ObjectRef<Bitmap?>,
    private val bitmapState: MutableState<Any?>,
    private val continuation: Continuation<*>?,
    private val kind: Int,
) : suspend (CoroutineScope) -> Unit {
    override suspend fun invoke(scope: CoroutineScope) {
        bitmapRef.element = null
        bitmapState.value = bitmap
    }
}
