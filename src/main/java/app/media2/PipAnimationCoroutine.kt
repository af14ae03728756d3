/*
 * Animates a picture-in-picture tile's progress from 0 to 1 over 220 ms with fast-out-slow-in
 * easing. On each frame it hands the target state the previous and current progress along with the
 * tile size and geometry, so each call sees the span covered since the last frame.
 */
package app.media2

import androidx.compose.animation.core.Animatable
import androidx.compose.animation.core.tween

class PipAnimationCoroutine(
    val pipWidth: Float,
    val pipHeight: Float,
    val geometry: CallVideoPipGeometry,
    val target: androidx.compose.runtime.MutableState<CallVideoRectHolder>,
) {
    suspend fun invokeSuspend() {
        val state = target
        // Progress value seen on the previous animation frame
        var previousValue = 0.0f
        val animatable = Animatable(0.0f)
        val targetValue = 1.0f
        val spec = tween<Float>(durationMillis = 220, easing = androidx.compose.animation.core.FastOutSlowInEasing)
        animatable.animateTo(targetValue, spec) {
            state.update(previousValue, this.value, pipWidth, pipHeight, geometry)
            // previousValue starts at 0, so the first frame spans 0 to its value; it is advanced
            // only after update runs.
            previousValue = this.value
        }
    }
}
