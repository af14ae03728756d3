package app.media2

import androidx.compose.foundation.Canvas
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color

/** The live input levels of a recording as rounded bars (see [WaveformBarsDrawer]). */
@Composable
fun LevelLabels(levels: List<Float>, modifier: Modifier, color: Color) {
    Canvas(modifier, WaveformBarsDrawer(levels, color))
}
