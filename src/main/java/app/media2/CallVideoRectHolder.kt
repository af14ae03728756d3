package app.media2

import androidx.compose.runtime.MutableState

/** The picture-in-picture's drag callback as its settle animation holds it (SliderDeltaListener's updateAction). */
typealias CallVideoRectHolder = (Float, Float, CallVideoPipGeometry) -> Unit

/** One animation step: the progress made since [previous], scaled to [width] x [height], goes to the drag callback. */
fun MutableState<CallVideoRectHolder>.update(previous: Float, current: Float, width: Float, height: Float, geometry: CallVideoPipGeometry) {
    val step = current - previous
    value(step * width, step * height, geometry)
}
