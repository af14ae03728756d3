package app.media2

import androidx.compose.ui.geometry.Offset

/**
 * One editor stroke: the tool used, its radius fraction and its points in order.
 */
data class EditorStroke(val tool: EffectType, val radiusFrac: Float, val points: List<Offset>)
