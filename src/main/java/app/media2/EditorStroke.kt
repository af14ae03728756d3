package app.media2

import android.graphics.Bitmap
import android.graphics.BitmapShader
import android.graphics.Canvas
import android.graphics.Paint
import android.graphics.Path
import android.graphics.Shader
import androidx.compose.foundation.gestures.detectDragGestures
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.snapshots.SnapshotStateList
import androidx.compose.ui.geometry.Offset
import androidx.compose.ui.graphics.drawscope.DrawScope
import androidx.compose.ui.graphics.toArgb
import androidx.compose.ui.input.pointer.PointerInputScope
import androidx.compose.ui.unit.IntSize
import app.camera.currentThemeName

/**
 * One editor stroke: the tool used, its radius fraction and its points in order.
 */
data class EditorStroke(val tool: EffectType, val radiusFrac: Float, val points: List<Offset>)

/** A stroke's radius, as a fraction of the photo's shorter side: the blur's wide brush, the pen's fine one. */
fun strokeRadius(tool: EffectType): Float = if (tool == EffectType.BLUR) 0.065f else 0.015f

/**
 * Drags over the fitted photo draw one stroke each with the current tool; its points are kept as fractions of the
 * photo (BitmapCanvasDrawer's tap form), so the stroke lands on the same place at any size.
 */
suspend fun PointerInputScope.detectEditorStrokes(
    bitmap: Bitmap,
    canvasSize: MutableState<IntSize>,
    currentStroke: MutableState<List<Offset>>,
    strokes: SnapshotStateList<EditorStroke>,
    mode: MutableState<EffectType>,
) {
    val tap = mutableStateOf<List<NormalizedPoint>>(emptyList())
    val normalized = { at: Offset ->
        BitmapCanvasDrawer(bitmap, canvasSize, tap, 1)(at)
        tap.value.map { Offset(it.x, it.y) }
    }
    detectDragGestures(
        onDragStart = { at -> currentStroke.value = normalized(at) },
        onDragEnd = {
            if (currentStroke.value.isNotEmpty()) strokes.add(EditorStroke(mode.value, strokeRadius(mode.value), currentStroke.value))
            currentStroke.value = emptyList()
        },
        onDragCancel = { currentStroke.value = emptyList() },
        onDrag = { change, _ -> currentStroke.value = currentStroke.value + normalized(change.position) },
    )
}

/** The stroke being drawn, over the fitted photo (BitmapCanvasDrawer's drawing). */
fun DrawScope.drawStrokePreview(bitmap: Bitmap, mode: MutableState<EffectType>, currentStroke: MutableState<List<Offset>>) =
    BitmapCanvasDrawer(bitmap, mode, mutableStateOf(currentStroke.value.map { NormalizedPoint(it.x, it.y) }), 0)(this)

/**
 * [bitmap] with [strokes] burnt in, as a new bitmap: under a blur stroke the photo shows shrunk to a sixteenth and
 * stretched back (the detail is gone for good), a pen stroke is the theme's accent.
 */
fun renderStrokes(bitmap: Bitmap, strokes: List<EditorStroke>): Bitmap {
    if (strokes.isEmpty()) return bitmap
    val w = bitmap.width
    val h = bitmap.height
    val out = bitmap.copy(Bitmap.Config.ARGB_8888, true)
    val canvas = Canvas(out)
    val side = minOf(w, h).toFloat()
    val coarse by lazy {
        Bitmap.createScaledBitmap(Bitmap.createScaledBitmap(bitmap, maxOf(1, w / 16), maxOf(1, h / 16), true), w, h, true)
    }
    for (stroke in strokes) {
        val paint = Paint(Paint.ANTI_ALIAS_FLAG).apply {
            style = Paint.Style.STROKE
            strokeCap = Paint.Cap.ROUND
            strokeJoin = Paint.Join.ROUND
        }
        if (stroke.tool == EffectType.BLUR) {
            paint.shader = BitmapShader(coarse, Shader.TileMode.CLAMP, Shader.TileMode.CLAMP)
            paint.strokeWidth = 2 * stroke.radiusFrac * side
        } else {
            paint.color = (if (currentThemeName() == "classic") ClassicStrokeColor else StrokeColor).toArgb()
            paint.strokeWidth = stroke.radiusFrac * side * 1.4f
        }
        val path = Path()
        stroke.points.forEachIndexed { i, p -> if (i == 0) path.moveTo(p.x * w, p.y * h) else path.lineTo(p.x * w, p.y * h) }
        // A tap is a dot: the round cap of a zero-length line.
        if (stroke.points.size == 1) path.lineTo(stroke.points[0].x * w, stroke.points[0].y * h)
        canvas.drawPath(path, paint)
    }
    return out
}
