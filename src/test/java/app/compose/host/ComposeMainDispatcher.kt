package app.compose.host

import androidx.compose.ui.platform.AndroidUiDispatcher
import kotlin.coroutines.ContinuationInterceptor
import org.robolectric.util.ReflectionHelpers

/**
 * Compose's main-thread dispatcher outlives a test, but Robolectric drops the frame and task it had
 * posted: clear its "already scheduled" marks before a test that recomposes a screen, or nothing
 * recomposes after an earlier test.
 */
fun resetComposeMainDispatcher() {
    val dispatcher = AndroidUiDispatcher.Main[ContinuationInterceptor]!!
    ReflectionHelpers.setField(dispatcher, "scheduledFrameDispatch", false)
    ReflectionHelpers.setField(dispatcher, "scheduledTrampolineDispatch", false)
}
