/*
 * Drives an android.graphics.Movie from Compose frame callbacks. It reads the movie and the
 * enabled flag once at the start and returns if the movie is null or the loop is disabled.
 * Otherwise, on each frame it sets the movie time to the milliseconds elapsed since the first
 * frame and publishes that time through frameSource, pausing 33 ms between frames. Later changes
 * to movieFlow or enabledFlow do not stop the loop; only cancellation of scope does.
 */
package app.media2

import android.graphics.Movie
import androidx.compose.runtime.MutableIntState
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.withFrameMillis
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.delay
import kotlinx.coroutines.isActive

/**
 * Açıkken Movie karelerini yaklaşık 30 FPS'te (33 ms arayla) ilerleten döngü.
 */
class MovieFrameLoop(
    private val movieFlow: MutableState<Movie?>,
    private val enabledFlow: MutableState<Boolean>,
    private val frameSource: MutableIntState,
) {

    suspend fun run(scope: CoroutineScope) {
        // Movie'yi başlangıçta bir kez al.
        val m = movieFlow.value ?: return
        if (!enabledFlow.value) return
        val startTime = withFrameMillis { it }
        val frameCount = frameSource.intValue
        while (scope.isActive) {
            withFrameMillis { frameTime ->
                val elapsed = (frameTime - startTime).toInt()
                m.setTime(elapsed)
                // The value is offset by frameSource's starting value, for example 0 + 500 when
                // 500 ms have passed. elapsed is passed to setTime as is, without being reduced to
                // the movie's length.
                frameSource.intValue = frameCount + elapsed
            }
            delay(33)
        }
    }
}
